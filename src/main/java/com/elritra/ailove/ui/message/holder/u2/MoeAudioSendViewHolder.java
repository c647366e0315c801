/*
 * Binds one outgoing voice-message row in a chat RecyclerView: it shows the current user's avatar,
 * the send-state icons, and a bubble whose width and label follow the clip's duration. bindData
 * records the clip URL in boundAudio. It then either sizes the bubble at once from a locally
 * stored file, or resets the bubble and hands the URL to loadFromNet, whose background download
 * reports back through onSuccess. That callback checks boundAudio so that a row reused for another
 * message is not sized for the old clip. Long presses post the row's view type and adapter
 * position to the "pop_up" bus channel.
 */
package com.elritra.ailove.ui.message.holder.u2;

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

public class MoeAudioSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.tv_msg_item_send_audio_time)
    TextView tvMsgItemSendAudioTime;
    @BindView(R.id.ll_msg_item_send_audio_content)
    public LinearLayout llMsgItemSendContent;
    @BindView(R.id.iv_msg_item_send_audio_ani)
    public ImageView ivMsgItemSendAudioAni;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    private Activity activity;
    /**
     * Bubble width as the inflated layout defines it, used to restore a recycled row whose clip is
     * not yet on disk.
     */
    private int defaultContentWidth;
    /**
     * URL of the clip most recently bound to this holder; download callbacks compare against it
     * because the holder may be rebound while a download is still running.
     */
    private String boundAudio;

    public MoeAudioSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        // Read here, before showAudio has ever changed the params, so it keeps the layout's own
        // width.
        defaultContentWidth = llMsgItemSendContent.getLayoutParams().width;
    }

    /**
     * Plays the clip from the local cache when the file exists, otherwise downloads it first; the
     * bubble width and time label are reset until a local file is present.
     */
    public void bindData(MMessage mMessage) {
        MUser user = MUserService.getInstance().find();
        if (user != null) {
            String userHead = MConstant.getUserHeadUrl(user.getAvatar());
            // The avatar URL is kept as a view tag, so rebinding with the same user skips
            // reloading the image.
            if (!userHead.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid,userHead);
                ImageLoad.loadRoundCornerAvatar(activity,userHead,ivMsgItemSendAvatar);
            }
        }
        // state 4: send failed, state 1: sending
        ivMsgItemSendError.setVisibility(mMessage.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(mMessage.getState() == 1 ? View.VISIBLE : View.GONE);
        String audio = mMessage.getContent();
        // Set before either branch, so a download still running for a previous message sees that
        // this row has moved on.
        boundAudio = audio;
        File localFile = new File(MConstant.getAudioLocalPath(audio));
        if (localFile.exists()) {
            showAudio(audio);
        } else {
            // With no local file yet, any width and duration left by an earlier message in this
            // recycled row are cleared, so no stale length shows while downloading.
            ViewGroup.LayoutParams params = llMsgItemSendContent.getLayoutParams();
            params.width = defaultContentWidth;
            llMsgItemSendContent.setLayoutParams(params);
            tvMsgItemSendAudioTime.setText("");
            loadFromNet(audio);
        }
        // Only the first long press in each Constant.CLICK_DELAY millisecond window is forwarded,
        // and the adapter position is read when the press happens, not at bind time.
        RxView.longClicks(llMsgItemSendContent).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> LiveDataBus.get().with("pop_up").postValue(new Command()
                        .setParam("type", MoeAudioSendViewHolder.this.getItemViewType())
                        .setParam("index", MoeAudioSendViewHolder.this.getAdapterPosition())));
    }

    /**
     * The download runs on a cached pool thread and onSuccess calls back on the main thread. A row
     * recycled meanwhile to another clip skips showAudio for the old URL.
     */
    private void loadFromNet(final String audioUrl) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // The path comes from the same MConstant mapping that bindData checks, so a
                // finished download is found by the existence test on the next bind.
                File localFile = new File(MConstant.getAudioLocalPath(audioUrl));
                return HttpHelper.getInstance().downLoadVoiceFile(audioUrl, localFile);
            }

            @Override
            public void onSuccess(File result) {
                // A null or missing result leaves the bubble at its default width with an empty
                // label.
                if (result != null && result.exists() && audioUrl.equals(boundAudio)) {
                    showAudio(audioUrl);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Failures are only printed; the row keeps its reset state until it is bound
                // again.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showAudio(String audio) {
        // The same local path that bindData tested is measured here, so showAudio is only reached
        // once that file exists.
        int duration = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(audio));
        Log.i("messageItem", "audio item:" + duration);
        ViewGroup.LayoutParams params = llMsgItemSendContent.getLayoutParams();
        // The width grows linearly with duration in dp and is then converted to pixels; for
        // example, a duration of 10 gives 10 * 2 + 60 = 80 dp, and the label reads 10''.
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                duration * 2 + 60, activity.getResources().getDisplayMetrics());
        llMsgItemSendContent.setLayoutParams(params);
        tvMsgItemSendAudioTime.setText(duration + "''");
    }
}
