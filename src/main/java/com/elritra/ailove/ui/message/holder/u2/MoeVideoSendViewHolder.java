/*
 * Binds one outgoing video message row in the chat list. It shows the current user's avatar, the
 * send-state icons and the video's first-frame preview. A tap opens the video player, and a long
 * press posts a pop-up request on the event bus. The constructor wires the views once, and
 * bindData runs for each message shown. View tags record what each image view already holds, so a
 * recycled row skips reloading the same avatar or preview.
 */
package com.elritra.ailove.ui.message.holder.u2;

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

public class MoeVideoSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.iv_msg_item_send_video_preview)
    ImageView ivMsgItemSendVideoPreview;
    @BindView(R.id.fl_msg_item_send_video)
    FrameLayout flMsgItemSendVideo;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;

    /**
     * Serves as the context for image loading and as the starting point for the player screen.
     */
    private Activity activity;

    public MoeVideoSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // Fills the annotated view fields; bindData reads them, so this must happen first.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage message) {
        //显示发送方用户的信息者
        MUser user = MUserService.getInstance().find();
        // With no stored user, the avatar view is left exactly as it was.
        if (user != null) {
            String avatarUrl = MConstant.getUserHeadUrl(user.getAvatar());
            //防闪烁
            if (!avatarUrl.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, avatarUrl);
                ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, ivMsgItemSendAvatar);
            }
        }

        //判断消息发送状态：4 发送失败，1 发送中
        ivMsgItemSendError.setVisibility(message.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(message.getState() == 1 ? View.VISIBLE : View.GONE);

        //加载视频封面
        String videoPath = message.getContent();
        // The preview is keyed by message id, not by path; getMid() must be non-null because
        // equals is called on it.
        if (!message.getMid().equals(ivMsgItemSendVideoPreview.getTag(R.id.messageId))) {
            ivMsgItemSendVideoPreview.setTag(R.id.messageId, message.getMid());
            ImageLoad.loadVideoFirstFrame(activity, videoPath, ivMsgItemSendVideoPreview);
        }

        //视频查看点击事件
        RxView.clicks(ivMsgItemSendVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    // The player gets the content mapped through MConstant.getVideoUrl, while the
                    // preview above uses the raw content.
                    intent.putExtra("video_url", MConstant.getVideoUrl(message.getContent()));
                    activity.startActivity(intent);
                });

        //长按事件 通知进行弹窗
        RxView.longClicks(ivMsgItemSendVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    // The type and position are read when the press happens, so the index reflects
                    // the row's current adapter position rather than the one at bind time.
                    LiveDataBus.get().with("pop_up").postValue(
                            new Command()
                                    .setParam("type", getItemViewType())
                                    .setParam("index", getAdapterPosition())
                    );
                });

    }
}
