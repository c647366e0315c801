/*
 * Displays one outgoing voice message in a group chat: the current user's avatar, the sending or
 * failed indicator, and a bubble whose width and label reflect the clip length. bindData checks
 * for the clip at a local path derived from the message content. If the file is missing,
 * loadFromNet downloads it on a background thread, and showAudio then reads the duration and sizes
 * the bubble. boundUrl remembers the url bound most recently, so that a download finishing after
 * the holder has been reused for another message does not overwrite it. A long press posts a
 * command to the "pop_up" bus channel.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MoeGroupAudioSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.tv_msg_item_send_audio_time)
    TextView tvMsgItemSendAudioTime;
    @BindView(R.id.iv_msg_item_send_audio_ani)
    public
    ImageView ivMsgItemSendAudioAni;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    @BindView(R.id.ll_msg_item_send_audio_content)
    public LinearLayout llMsgItemSendContent;
    private Activity activity;
    /**
     * Written in bindData and read in the download callback to tell whether the holder still shows
     * that url.
     */
    private String boundUrl;

    public MoeGroupAudioSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage item) {
        MUser user = MUserService.getInstance().find();
        if (user != null) {
            String avatar = MConstant.getUserHeadUrl(user.getAvatar());
            // Reloads the avatar only when the url differs from the one tagged on the view, so
            // rebinding does not flicker.
            if (!avatar.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, avatar);
                ImageLoad.loadRoundCornerAvatar(activity, avatar, ivMsgItemSendAvatar);
            }
        }

        // state 4: send failed, state 1: sending
        ivMsgItemSendError.setVisibility(item.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(item.getState() == 1 ? View.VISIBLE : View.GONE);

        String url = item.getContent();
        // Must be set before the download starts, so that a finished download can compare against
        // the current binding.
        boundUrl = url;

        File voiceFile = new File(MConstant.getAudioLocalPath(url));
        // A cached file is shown at once; otherwise the bubble keeps its current width and text
        // until the download completes.
        if (voiceFile.exists()) {
            showAudio(url);
        } else {
            loadFromNet(url);
        }
        // throttleFirst passes the first long press and drops any others within
        // Constant.CLICK_DELAY milliseconds. The position is read at press time, so it reflects
        // any shifts in the list since binding.
        RxView.longClicks(llMsgItemSendContent).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe((unit) -> {
            Command command = new Command().setParam("type", getItemViewType())
                    .setParam("index", getAdapterPosition());
            LiveDataBus.get().with("pop_up").postValue(command);
        });
    }

    private void loadFromNet(String audioUrl) {
        // ThreadUtils runs doInBackground on a pooled thread and delivers the result callbacks on
        // the main thread, where touching the views is allowed.
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                File voiceFile = new File(MConstant.getAudioLocalPath(audioUrl));
                // Downloads to the same path that bindData checks, so later binds find the file
                // and skip the network.
                return HttpHelper.getInstance().downLoadVoiceFile(audioUrl, voiceFile);
            }

            @Override
            public void onSuccess(File result) {
                // Shows the clip only if the file arrived and this holder is still bound to the
                // same url; otherwise the result is dropped.
                if (result != null && result.exists() && audioUrl.equals(boundUrl)) {
                    showAudio(audioUrl);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // Failures are only logged, and the bubble is left as it is; the next bind retries
                // because the file is still missing.
                t.printStackTrace();
            }
        });
    }

    private void showAudio(String url) {
        int second = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(url));
        Log.i("messageItem", "audio item:" + second);
        ViewGroup.LayoutParams lp = llMsgItemSendContent.getLayoutParams();
        // The width is 60 dp plus 2 dp per second, converted to pixels; for example, a 10-second
        // clip gives 80 dp.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 + second * 2, activity.getResources().getDisplayMetrics());
        lp.width = width;
        llMsgItemSendContent.setLayoutParams(lp);
        // The label is the seconds followed by two single quotes, for example 10''.
        tvMsgItemSendAudioTime.setText(second + "''");
    }

}
