/*
 * Renders a received video message in a group chat. bindData sets the nickname and avatar, then
 * uses the message content for two things. It is the reference passed to the first-frame preview
 * loader, and, after MConstant.getVideoUrl converts it, it is the address given to the player.
 * Throttled listeners open the sender's profile from the avatar and start VideoPlayerActivity from
 * the preview. A long press on the preview posts the row's view type and position to the "pop_up"
 * channel.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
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
import com.mm.video.VideoPlayerActivity;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupVideoReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_video_preview)
    public ImageView ivMsgItemReceiverVideoPreview;
    @BindView(R.id.fl_msg_item_receiver_video)
    FrameLayout flMsgItemReceiverVideo;

    /**
     * The activity serves as both the image-loading context and the context that starts the
     * player.
     */
    private Activity activity;

    public MoeGroupVideoReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage data) {
        String avatar = data.getMextFromAvatar();
        String nickname = data.getMextFromName();
        tvMsgItemReceiverNickname.setText(nickname);
        avatar = MConstant.getUserHeadUrl(avatar);
        // The avatar is reloaded only when its URL differs from the one cached in the view's
        // R.id.glideid tag.
        if (!avatar.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))){
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatar);
            ImageLoad.loadRoundCornerAvatar(activity, avatar, ivMsgItemReceiverAvatar);
        }

        //加载视频预览
        String imgUrl = data.getContent();
        // The R.id.messageId tag caches the content string last used for the preview. The first
        // frame is fetched again only when the content changes. The content must be non-null,
        // since equals is called on it.
        if (!imgUrl.equals(ivMsgItemReceiverVideoPreview.getTag(R.id.messageId))){
            ivMsgItemReceiverVideoPreview.setTag(R.id.messageId, imgUrl);
            // The preview loader gets the raw content, while the player below gets it after
            // getVideoUrl converts it.
            ImageLoad.loadVideoFirstFrame(activity, imgUrl, ivMsgItemReceiverVideoPreview);
        }

        //添加点击事件
        MoeGroupVideoReceiveViewHolder holder = this;
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> FriendDetailActivity.open(holder.itemView.getContext(), data.getFromId()));
        RxView.clicks(ivMsgItemReceiverVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    // The player is started from the constructor's activity, while the profile
                    // screen opens from the item view's context.
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    // The player reads its address from the "video_url" extra.
                    intent.putExtra("video_url", MConstant.getVideoUrl(data.getContent()));
                    activity.startActivity(intent);
                });
        // The position sent to "pop_up" can be -1 if the row is no longer in the adapter. The
        // observer receives only the latest value posted before dispatch.
        RxView.longClicks(ivMsgItemReceiverVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> LiveDataBus.get().with("pop_up").postValue(
                        new Command().setParam("type", holder.getItemViewType())
                                .setParam("index", holder.getAdapterPosition())));
    }
}
