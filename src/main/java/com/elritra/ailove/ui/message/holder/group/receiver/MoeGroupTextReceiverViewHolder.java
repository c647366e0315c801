/*
 * Renders a received text message in a group chat. bindData sets the nickname, reloads the avatar
 * only when its URL changes, and shows the content after MoeInputUtil.getShowText converts it.
 * Throttled listeners open the sender's profile on an avatar tap. A long press on the text posts a
 * Command with the row's view type and adapter position to the "pop_up" channel of LiveDataBus,
 * where whoever observes that channel reacts to it.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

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

public class MoeGroupTextReceiverViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.tv_msg_item_receiver_content)
    public TextView tvMsgItemReceiverContent;

    /**
     * The activity is the context for avatar image loading.
     */
    private Activity activity;

    public MoeGroupTextReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage data) {
        String avatar = data.getMextFromAvatar();
        String nickname = data.getMextFromName();
        tvMsgItemReceiverNickname.setText(nickname);
        avatar = MConstant.getUserHeadUrl(avatar);
        // The R.id.glideid tag caches the last avatar URL on this recycled view. A load happens
        // only when the new URL differs, and always when the view has no tag yet.
        if (!avatar.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))){
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatar);
            ImageLoad.loadRoundCornerAvatar(activity, avatar, ivMsgItemReceiverAvatar);
        }

        //解析表情
        String content = MoeInputUtil.getShowText(data.getContent());
        // Content is always set, even when empty, so a recycled view never shows a previous
        // message's text.
        tvMsgItemReceiverContent.setText(content);

        //添加点击事件
        MoeGroupTextReceiverViewHolder holder = this;
        // Only the first tap in each Constant.CLICK_DELAY millisecond window opens the profile.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> FriendDetailActivity.open(holder.itemView.getContext(), data.getFromId()));
        RxView.longClicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                });
        // getAdapterPosition can be -1 while the row is being removed or laid out, so an observer
        // of "pop_up" must allow for it. postValue hands the Command over asynchronously. If
        // several are posted before delivery, only the last one arrives.
        RxView.longClicks(tvMsgItemReceiverContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> LiveDataBus.get().with("pop_up").postValue(
                        new Command().setParam("type", holder.getItemViewType())
                                .setParam("index", holder.getAdapterPosition())));
    }
}
