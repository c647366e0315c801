/*
 * Shows a voice message from another group member: the sender's name and avatar come from the
 * message's extra fields, and an audio bubble's width and time label come from the length of the
 * locally cached file. If the file is absent, bindData resets the bubble and loadFromNet downloads
 * it on a background thread. The success callback calls showAudio only if the holder is still
 * bound to the same voice path, because a recycled holder may have moved on to another message.
 * Tapping the avatar opens FriendDetailActivity for the sender, and a long press on the bubble
 * posts a "pop_up" Command with view type and adapter position on the LiveDataBus.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MoeGroupAudioReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_audio_ani)
    public ImageView ivMsgItemReceiverAudioAni;
    @BindView(R.id.tv_msg_item_receiver_audio_time)
    TextView tvMsgItemReceiverAudioTime;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    @BindView(R.id.ll_msg_item_receiver_audio_content)
    public LinearLayout llMsgItemReceiverAudioContent;
    private Activity activity;
    /**
     * Voice path from the latest bindData; a finished download compares against it to tell whether
     * this holder still shows that message.
     */
    private String boundVoicePath;
    /**
     * The bubble width from the layout, read before showAudio ever resizes it, so it can be
     * restored for rows whose audio is not cached yet.
     */
    private int defaultAudioWidth;

    public MoeGroupAudioReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        defaultAudioWidth = llMsgItemReceiverAudioContent.getLayoutParams().width;
    }

    public void bindData(MMessage message) {

        String mext_from_avatar = message.getMextFromAvatar();
        String mext_from_name = message.getMextFromName();

        tvMsgItemReceiverNickname.setText(mext_from_name);
        String avatarUrl = MConstant.getUserHeadUrl(mext_from_avatar);
        if (!avatarUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatarUrl);
            ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, ivMsgItemReceiverAvatar);
        }

        String voicePath = message.getContent();
        // Set before loading, so a download started by an earlier bind of this holder sees a
        // different path and leaves the row alone.
        boundVoicePath = voicePath;
        String audioLocalPath = MConstant.getAudioLocalPath(voicePath);
        // Uses the cached file when it is present; otherwise it downloads it, and the bubble shows
        // its plain width and no time until the download ends.
        if (new File(audioLocalPath).exists()) {
            showAudio(voicePath);
        } else {
            // Resetting undoes a width that a previous message set through showAudio on this
            // recycled holder.
            ViewGroup.LayoutParams resetParams = llMsgItemReceiverAudioContent.getLayoutParams();
            resetParams.width = defaultAudioWidth;
            llMsgItemReceiverAudioContent.setLayoutParams(resetParams);
            tvMsgItemReceiverAudioTime.setText("");
            loadFromNet(voicePath);
        }

        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    FriendDetailActivity.open(itemView.getContext(), message.getFromId());
                });

        RxView.longClicks(llMsgItemReceiverAudioContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up")
                            .postValue(new Command().setParam("type",getItemViewType()).setParam("index",getAdapterPosition()));
                });
    }

    private void loadFromNet(String voicePath) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>(){

            @Override
            public File doInBackground() throws Throwable {

                // Downloads into the same local path that the cache check and showAudio read.
                File file = new File(MConstant.getAudioLocalPath(voicePath));
                return HttpHelper.getInstance().downLoadVoiceFile(voicePath, file);
            }

            @Override
            public void onSuccess(File result) {
                // A null or missing file leaves the row unchanged, as does a holder recycled
                // meanwhile for another voice.
                if (result != null && result.exists() && voicePath.equals(boundVoicePath)) {
                    showAudio(voicePath);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // A failed download is only logged; the row keeps the reset width and the empty
                // time.
                t.printStackTrace();
            }
        });
    }

    /**
     * The width grows with duration as 60 + 2 × duration dp, converted to pixels and truncated by
     * the int cast: a duration of 10 gives 80 dp, which is 160 px at density 2. The label is the
     * duration followed by two apostrophes, such as "10''".
     */
    private void showAudio(String voicePath) {
        int duration = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(voicePath));
        Log.i("messageItem", "audio item:" + duration);
        ViewGroup.LayoutParams layoutParams = llMsgItemReceiverAudioContent.getLayoutParams();
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 + duration * 2, activity.getResources().getDisplayMetrics());
        llMsgItemReceiverAudioContent.setLayoutParams(layoutParams);
        tvMsgItemReceiverAudioTime.setText(duration + "''");
    }
}
