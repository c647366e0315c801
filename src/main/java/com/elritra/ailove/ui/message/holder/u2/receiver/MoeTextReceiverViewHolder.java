/*
 * Shows an incoming text message in a chat list row: the sender's name, the avatar (reloaded only
 * when its URL differs from the one tagged on the view), and the content after conversion by
 * MoeInputUtil.getShowText. Tapping the avatar opens the sender's profile. Long-pressing the
 * content posts a Command carrying this holder's view type and adapter position to the "pop_up"
 * channel of LiveDataBus, so whoever observes that channel can act on this row.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeTextReceiverViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.tv_msg_item_receiver_content)
    TextView tvMsgItemReceiverContent;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Context used only for loading the avatar.
     */
    private Activity activity;

    public MoeTextReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // Must run before bindData, since it fills every @BindView field from itemView.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage message){

        String mextFromAvatar = message.getMextFromAvatar();
        String mextFromName = message.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);

        String url = MConstant.getUserHeadUrl(mextFromAvatar);
        // The URL tag under R.id.glideid lets a recycled row showing the same sender skip the
        // image load; url must not be null, as equals is called on it.
        if (!url.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid,url);
            ImageLoad.loadRoundCornerAvatar(activity, url, ivMsgItemReceiverAvatar);
        }

        // The stored content is not shown raw; it goes through getShowText first.
        String showText = MoeInputUtil.getShowText(message.getContent());
        tvMsgItemReceiverContent.setText(showText);

        // Clicks within Constant.CLICK_DELAY milliseconds of the first are dropped, so one tap
        // opens one profile screen.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    FriendDetailActivity.open(itemView.getContext(),message.getFromId());
                });

        RxView.longClicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {

                });

        // Type and position are read when the long press happens, not at bind time, so they match
        // the row's current place; getAdapterPosition gives RecyclerView.NO_POSITION (-1) if the
        // holder has no current position.
        RxView.longClicks(tvMsgItemReceiverContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored ->{
                    LiveDataBus.get()
                            .with("pop_up")
                            .postValue(new Command()
                                    .setParam("type",getItemViewType())
                                    .setParam("index",getAdapterPosition()));
                });
    }
}
