/*
 * Shows an image message from another group member: the sender's nickname and avatar from the
 * message's extra fields, and the picture from its content. The avatar and picture loads are
 * skipped when the view's tag already holds the same URL or message id. Tapping the avatar opens
 * FriendDetailActivity for the sender. Tapping the picture opens DuckMessageImagePageActivity with
 * the caller's URL string and this message's id, and a long press on the picture posts a "pop_up"
 * Command with view type and adapter position on the LiveDataBus.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.content.Intent;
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
import com.elritra.ailove.ui.v1.DuckMessageImagePageActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupImageReceiverViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_content)
    public ImageView ivMsgItemReceiverContent;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    /**
     * Public; used as the context for avatar and picture loading.
     */
    public Activity activity;

    public MoeGroupImageReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind( this , itemView );
        this.activity = activity;
    }

    /**
     * allUrlStrs is not read here; it is only forwarded unchanged as the "rid" extra.
     */
    public void bindData(MMessage message, String allUrlStrs) {
        String mextFromAvatar = message.getMextFromAvatar();
        String mextFromName = message.getMextFromName();
        tvMsgItemReceiverNickname.setText( mextFromName );
        String avatarUrl = MConstant.getUserHeadUrl(mextFromAvatar);
        if( !avatarUrl.equals( ivMsgItemReceiverAvatar.getTag(R.id.glideid) )){
            ivMsgItemReceiverAvatar.setTag( R.id.glideid ,avatarUrl );
            ImageLoad.loadRoundCornerAvatar(activity,avatarUrl,ivMsgItemReceiverAvatar);
        }
        // A fresh view's tag is null, which never equals the id, so the first bind loads;
        // rebinding the same message keeps the picture already shown.
        if( !message.getMid().equals(ivMsgItemReceiverContent.getTag(R.id.messageId))){
            ivMsgItemReceiverContent.setTag( R.id.messageId , message.getMid());
            ImageLoad.loadChatImageAuto(activity,message.getContent(),
                     ivMsgItemReceiverContent);

        }

        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    FriendDetailActivity.open(itemView.getContext(), message.getFromId());
                });

        // Each tap path is throttled by Constant.CLICK_DELAY ms, so repeated taps within that
        // window open one page.
        RxView.clicks(ivMsgItemReceiverContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    Intent intent = new Intent(itemView.getContext(), DuckMessageImagePageActivity.class);
                    intent.putExtra("rid", allUrlStrs);
                    // The page receives getId(), while the load tag above uses getMid().
                    intent.putExtra("msgId", message.getId());
                    itemView.getContext().startActivity(intent);
                });

        RxView.longClicks(ivMsgItemReceiverContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up")
                            .postValue(new Command().setParam("type",getItemViewType()).setParam("index",getAdapterPosition()));
                });
    }
}
