/*
 * Shows an incoming video message in a chat list row: the sender's name and avatar, and a
 * first-frame preview of the video named by the message content. Tapping the avatar opens the
 * sender's profile. Tapping the preview starts VideoPlayerActivity with a URL built from the
 * content. Long-pressing the preview posts a Command with this holder's view type and adapter
 * position to the "pop_up" channel of LiveDataBus. Tags on the avatar and preview views skip image
 * reloads when a recycled row is bound to the same data.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeVideoReceiveViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.iv_msg_item_receiver_video_preview)
    ImageView ivMsgItemReceiverVideoPreview;

    @BindView(R.id.fl_msg_item_receiver_video)
    FrameLayout flMsgItemReceiverVideo;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Context for loading images and for starting the player screen.
     */
    private Activity activity;
    public MoeVideoReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage message){

        String mextFromAvatar = message.getMextFromAvatar();
        String mextFromName = message.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);

        String url = MConstant.getUserHeadUrl(mextFromAvatar);
        // The avatar URL tag under R.id.glideid prevents a reload for the same sender; url must
        // not be null.
        if (!url.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid,url);
            ImageLoad.loadRoundCornerAvatar(activity, url, ivMsgItemReceiverAvatar);
        }

        String content = message.getContent();
        // content must be non-null, since equals is called on it; the tag under R.id.messageId
        // lets a recycled row that already shows this video skip decoding its first frame again.
        if (!content.equals(ivMsgItemReceiverVideoPreview.getTag(R.id.messageId))) {
            ivMsgItemReceiverVideoPreview.setTag(R.id.messageId, content);
            // The preview loader gets the raw content, while playback below passes the content
            // through MConstant.getVideoUrl first.
            ImageLoad.loadVideoFirstFrame(activity,content,ivMsgItemReceiverVideoPreview);
        }

        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    FriendDetailActivity.open(itemView.getContext(),message.getFromId());
                });

        // Clicks are throttled by Constant.CLICK_DELAY milliseconds, so a double tap starts one
        // player.
        RxView.clicks(ivMsgItemReceiverVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    // The player receives the URL under the extra key "video_url".
                    intent.putExtra("video_url", MConstant.getVideoUrl(message.getContent()));
                    activity.startActivity(intent);
                });

        RxView.longClicks(ivMsgItemReceiverVideoPreview)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored ->{
                    // The view type and adapter position are read at long-press time; the position
                    // is RecyclerView.NO_POSITION (-1) when the holder has no current position.
                    LiveDataBus.get()
                            .with("pop_up")
                            .postValue(new Command()
                                    .setParam("type",getItemViewType())
                                    .setParam("index",getAdapterPosition()));
                });

    }
}
