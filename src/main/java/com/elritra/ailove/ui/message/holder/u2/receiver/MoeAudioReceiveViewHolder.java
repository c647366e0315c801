/*
 * Binds one incoming voice message row: the sender's name and avatar, a duration label, and a
 * bubble whose width grows with the clip's length. If the audio file already exists at its local
 * path, bindData shows it at once. Otherwise it resets the bubble and downloads the file on a
 * cached thread pool. When the download succeeds, the row is updated only if the holder is still
 * bound to the same voice path. Tapping the avatar opens the sender's detail screen, and a long
 * press on the bubble posts a pop-up request.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeAudioReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;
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
     * Content path of the message currently bound; download callbacks compare against it, so a
     * late result for a recycled row is dropped.
     */
    private String boundVoicePath;
    /**
     * Bubble width as inflated from the layout, used to restore the bubble while a download is
     * pending.
     */
    private int defaultAudioWidth;

    public MoeAudioReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.activity = activity;
        // Read here, before any showAudio call changes it, so it keeps the inflated value.
        defaultAudioWidth = llMsgItemReceiverAudioContent.getLayoutParams().width;

    }

    public void bindData(MMessage message) {
        //------------------------------------------消息的来源人信息------------------------------------------
        String fromPhoto = message.getMextFromAvatar();
        String fromName = message.getMextFromName();
        //显示用户名和头像
        tvMsgItemReceiverNickname.setText(fromName);
        String avatarUrl = MConstant.getUserHeadUrl(fromPhoto);
        // Compares with the last requested URL stored under glideid and skips the load if it is
        // unchanged.
        if (!avatarUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatarUrl);
            //加载用户头像
            ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, ivMsgItemReceiverAvatar);
        }

        //------------------------------------------音频时长------------------------------------------
        String voicePath = message.getContent();
        // Set before any download starts, so that onSuccess can tell whether this row has since
        // been rebound.
        boundVoicePath = voicePath;
        // The same derived local path is used by the download target and by showAudio.
        File file = new File(MConstant.getAudioLocalPath(voicePath));
        //先判断数据本地是否存在
        if (file.exists()) {
            //如果本地存在就直接读取
            showAudio(voicePath);
        } else {
            // A recycled row may still carry the previous clip's width and label, so both are
            // reset until the file arrives.
            ViewGroup.LayoutParams resetParams = llMsgItemReceiverAudioContent.getLayoutParams();
            resetParams.width = defaultAudioWidth;
            llMsgItemReceiverAudioContent.setLayoutParams(resetParams);
            tvMsgItemReceiverAudioTime.setText("");
            //本地不存在就从网络下载
            loadFromNet(voicePath);
        }

        //------------------------------------------点击事件------------------------------------------
        //头像点击事件
        //采用rxbind-check-clicks
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    // Opens the detail screen for the message's sender id.
                    FriendDetailActivity.open(itemView.getContext(), message.getFromId());
                });
        //长按事件 通知进行弹窗
        RxView.longClicks(llMsgItemReceiverAudioContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    // Posts the view type and the current adapter position for whatever listens on
                    // pop_up.
                    LiveDataBus.get().with("pop_up").postValue(
                            new Command()
                                    .setParam("type", getItemViewType())
                                    .setParam("index", getAdapterPosition())
                    );
                });

    }

    //从网络加载语音
    private void loadFromNet(String voicePath) {
        //使用缓冲线程池执行请求
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {

            // Runs on a pooled worker thread and writes the file to the local path that bindData
            // checks. The file object returned by HttpHelper may be null, and onSuccess handles
            // that.
            @Override
            public File doInBackground() throws Throwable {
                //把语音下载到本地路径
                File outFile = new File(MConstant.getAudioLocalPath(voicePath));
                outFile = HttpHelper.getInstance().downLoadVoiceFile(voicePath, outFile);
                return outFile;
            }

            @Override
            public void onSuccess(File result) {
                // All three checks must hold. For example, if the row is rebound from path a to
                // path b before a finishes, a's result is ignored, because boundVoicePath is now
                // b.
                if (result != null && result.exists() && voicePath.equals(boundVoicePath)) {
                    //下载结束直接显示音频
                    showAudio(voicePath);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A failure is only logged; the row keeps its default width and an empty duration
                // label.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //显示音频时间
    private void showAudio(String audioPath){
        // The duration is read from the local copy, so this method needs the file to already exist
        // on disk.
        int audioTime = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(audioPath));
        Log.i("messageItem", "audio item:" + audioTime);

        //语音在item动态展示，只需要更换布局宽度+时间
        ViewGroup.LayoutParams layoutParams = llMsgItemReceiverAudioContent.getLayoutParams();
        //宽度按时长增长：基础60dp，每秒加2dp
        layoutParams.width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60+audioTime*2,
                activity.getResources().getDisplayMetrics());
        llMsgItemReceiverAudioContent.setLayoutParams(layoutParams);
        // The label is the number followed by two single quotes, so 10 shows as 10''.
        tvMsgItemReceiverAudioTime.setText(audioTime+"''");

    }
}
