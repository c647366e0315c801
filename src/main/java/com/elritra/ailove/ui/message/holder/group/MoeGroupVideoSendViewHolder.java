/*
 * Displays a video message the local user sent in a group chat row: the stored user's avatar, a
 * sending spinner or error icon chosen from the message state, and the video's first frame as a
 * preview. bindData does all the work and needs the constructor's ButterKnife.bind to have filled
 * the annotated view fields. Each image view keeps what it last loaded in a tag, so rebinding the
 * same avatar URL or message id skips the load. Tapping the preview opens VideoPlayerActivity, and
 * a long press posts a "pop_up" Command with this row's view type and adapter position on the
 * LiveDataBus.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.mm.video.VideoPlayerActivity;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupVideoSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    /**
     * Public, unlike the other bound views, so code outside the holder can reach the preview; its
     * R.id.messageId tag holds the id of the message whose frame it shows.
     */
    @BindView(R.id.iv_msg_item_send_video_preview)
    public
    ImageView ivMsgItemSendVideoPreview;
    @BindView(R.id.fl_msg_item_send_video)
    FrameLayout flMsgItemSendVideo;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    private Activity activity;

    public MoeGroupVideoSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage message) {

        // When no user is stored, the avatar view keeps whatever it last showed.
        MUser mUser = MUserService.getInstance().find();
        if (mUser != null) {
            String avatarUrl = MConstant.getUserHeadUrl(mUser.getAvatar());
            // A fresh view's tag is null, and String.equals(null) is false, so the first bind
            // loads; a later bind with the same URL reuses the image.
            if (!avatarUrl.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, avatarUrl);
                ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, ivMsgItemSendAvatar);
            }
        }
        // state 4: send failed, state 1: sending
        ivMsgItemSendError.setVisibility(message.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(message.getState() == 1 ? View.VISIBLE : View.GONE);
        String url = message.getContent();
        if (!message.getMid().equals(ivMsgItemSendVideoPreview.getTag(R.id.messageId))) {
            ivMsgItemSendVideoPreview.setTag(R.id.messageId, message.getMid());
            ImageLoad.loadVideoFirstFrame(activity, url, ivMsgItemSendVideoPreview);
        }

        // throttleFirst drops clicks that arrive within Constant.CLICK_DELAY ms of the last
        // accepted one, so a quick double tap opens one player.
        RxView.clicks(ivMsgItemSendVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    // The preview loads from the raw content, but the player gets the content
                    // mapped through MConstant.getVideoUrl under the "video_url" key.
                    intent.putExtra("video_url", MConstant.getVideoUrl(message.getContent()));
                    activity.startActivity(intent);
                });

        RxView.longClicks(ivMsgItemSendVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up")
                            .postValue(new Command().setParam("type",getItemViewType()).setParam("index",getAdapterPosition()));
                });
    }

}
