/*
 * Drives a press-to-talk gesture. onActionDown tags a new recording with an id, onActionMove puts
 * the volume popup into cancel mode when the finger slides up, and onActionUp either cancels and
 * deletes the file or lets the recording end. startRecord hands a file name to an
 * AudioRecordHandler and runs it on a new thread. That worker posts start, volume and finish
 * messages to a main-looper handler, which shows the popup, swaps volume icons and, from the
 * elapsed time, decides whether the take was too short or reached the limit. Listener callbacks
 * report each outcome, and one instance is shared until onDestory clears it.
 */
package com.elritra.ailove.moe.media.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.moe.pddaren.R;

import java.util.UUID;

/**
 * AudioRecording
 */
public class AudioHelper {
    /**
     * Message codes shared with AudioRecordHandler, which sends them to uiHandler.
     */
    public static final int MSG_RECORD_START = 0x01;
    public static final int MSG_RECORD_VOLUME_CHANGE = 0x02;
    public static final int MSG_RECORD_RELEASE_TO_CANCLE = 0x03;
    public static final int MSG_RECORD_FINISH = 0x04;


    private Context mContext;
    private Dialog dialog;
    private ImageView soundVolumeImg;
    private LinearLayout soundVolumeLayout;

    private boolean isCancle;
    private float y_old;

    private AudioRecordHandler audioRecordHandler;
    private OnAudioRecoderListener mListener;

    // 捕获Message
    final private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECORD_START:
                    doStartRecordAudio();
                    break;
                case MSG_RECORD_VOLUME_CHANGE:
                    // Volume messages carry a boxed Double decibel value in obj.
                    onVolumeChange((Double) msg.obj);
                    break;
                case MSG_RECORD_RELEASE_TO_CANCLE:
                    onCancleRecordAudio();
                    break;
                case MSG_RECORD_FINISH:
                    doFinishRecordAudio();
                    break;
            }
        }
    };
    private static AudioHelper instance;

    /**
     * Builds the popup right away so that soundVolumeImg and soundVolumeLayout are non-null before
     * any move or volume message arrives.
     */
    private AudioHelper(Context context) {
        this.mContext = context;
        audioRecordHandler = new AudioRecordHandler();
        getDialog();
    }

    /**
     * Lazy singleton with a double check; the context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static AudioHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioHelper.class) {
                if (instance == null) {
                    instance = new AudioHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 录音的回调接口
     *
     * @param mListener
     */
    public void setOnRecorderListener(OnAudioRecoderListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 按住说话出发的操作
     *
     * @param btn_record
     * @param event
     */
    public void onActionDown(View btn_record, MotionEvent event) {
        y_old = event.getY();
        // Each press gets a fresh id made of "and-" followed by a random UUID.
        String audioMsgId = "and-" + UUID.randomUUID().toString();
        audioRecordHandler.setCurrentAudioMsgId(audioMsgId);
        // The file name is whatever startRecord set last, so it is null before the first
        // startRecord. mListener must be set before the first press.
        mListener.onStartRecording(audioMsgId, audioRecordHandler.getFileName());
    }

    /**
     * 滑动之间触发的操作
     *
     * @param btn_record
     * @param event
     */
    public void onActionMove(View btn_record, MotionEvent event) {
        float y = event.getY();
        // Y grows downward, so a drop of more than 100 px from the press point means the finger
        // moved up. A press at 500 and a move to 380 give 120, which enters cancel mode; moving
        // back within 100 px leaves it.
        if (y_old - y > 100) {
            soundVolumeImg.setVisibility(View.GONE);
            soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_cancel_bk);
            isCancle = true;
        } else {
            soundVolumeImg.setVisibility(View.VISIBLE);
            soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_default_bk);
            isCancle = false;
        }
    }

    /**
     * 抬起事件触发之后的操作
     *
     * @param btn_record
     * @param event
     */
    public void onActionUp(View btn_record, MotionEvent event) {
        if (isCancle) {
            // Deletes the file and ends the worker loop; the worker still sends MSG_RECORD_FINISH
            // afterwards.
            audioRecordHandler.setCancle();
            mListener.onCancleRecord(audioRecordHandler.getFileName());
        } else {
            // Only ends the worker loop; the finish message that follows decides the outcome from
            // the recorded time.
            audioRecordHandler.setRecording(false);
        }
    }

    /**
     * 开始录音
     */
    private void doStartRecordAudio() {
        getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 音量变化时更新图标
     *
     * @param volume
     */
    private void onVolumeChange(double volume) {
        // Maps decibels to seven icons in bands of ten between 20 and 70, so 45 gives icon 04. A
        // value exactly on a boundary, such as 20 or 50, matches no branch and keeps the previous
        // icon.
        if (volume < 20) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_01);
        } else if (volume > 20 && volume < 30) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_02);
        } else if (volume > 30 && volume < 40) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_03);
        } else if (volume > 40 && volume < 50) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_04);
        } else if (volume > 50 && volume < 60) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_05);
        } else if (volume > 60 && volume < 70) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_06);
        } else if (volume > 70) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_07);
        }
    }

    /**
     * 取消录音
     */
    private void onCancleRecordAudio() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 录制结束
     */
    private void doFinishRecordAudio() {
        Log.d("voice", "doFinishRecordAudio  stop      --------------------   ");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Seconds measured by the worker's loop, read after the loop has stopped updating the
        // value.
        float recordTime = audioRecordHandler.getRecordTime();

        // A take of at most one second, such as 0.8, is too short: its file is deleted and the
        // listener gets an empty path.
        if (recordTime <= 1) {
            Toast.makeText(mContext, "时间太短了", Toast.LENGTH_SHORT).show();
            audioRecordHandler.setCancle();
            mListener.onCancleRecord("");

        } else if (recordTime >= 60) {
            // Reached when the worker hit its 60 s limit. Times between 1 and 60 seconds only
            // close the popup here.
            Toast.makeText(mContext, "时间过长", Toast.LENGTH_SHORT).show();
            mListener.onFinishRecording();

        }

    }

    /**
     * 开始录音
     *
     * @param fileName
     */
    public void startRecord(String fileName) {
        Log.i("audio11", "strart 1   record == > " + fileName);

        getDialog();

        // Recreated only when null; normally the instance built in the constructor is reused for
        // every take.
        if (audioRecordHandler == null) {
            audioRecordHandler = new AudioRecordHandler();
        }

        audioRecordHandler.setFileName(fileName);
        Log.i("audio11", "strart 2   record == > " + fileName);
        // Set before the thread starts, so run finds the flag already true and skips its wait.
        audioRecordHandler.setRecording(true);
        audioRecordHandler.setHandlerCallBack(new AudioRecordHandler.UiHandlerCallBack() {
            @Override
            public Handler gerHandler() {
                return uiHandler;
            }
        });
        // Each take starts a new thread, but every such thread runs the same handler object and
        // shares its recorder field.
        new Thread(audioRecordHandler).start();
    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reports success without checking the recorder's state.
        mListener.onComplete(true);
    }

    /**
     * 录音结束 需要是否mContext对象
     */
    public void onDestory() {
        // Drops the held references; the next getInstance then builds a fresh helper and popup.
        this.mContext = null;
        this.mListener = null;
        instance = null;
        this.dialog = null;
    }

    /**
     * 获取自定义popup
     *
     * @return
     */
    private Dialog getDialog() {
        // Built once and reused; after onDestory, a new helper builds its own popup.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.SoundVolumeStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示
            dialog.setContentView(R.layout.sound_volume_dialog);
            dialog.setCanceledOnTouchOutside(true);
            soundVolumeImg = dialog.findViewById(R.id.sound_volume_img);
            soundVolumeLayout = dialog.findViewById(R.id.sound_volume_bg);
        }
        return dialog;
    }

    /**
     * 获取是否是录音状态
     *
     * @return
     */
    public boolean isRecording() {
        // Takes the class lock, then AudioRecordHandler reads the flag under its own lock.
        synchronized (AudioHelper.class) {
            return audioRecordHandler.isRecording();
        }

    }

    /**
     * 获取当前录音的文件全路径
     *
     * @return
     */
    public String getCurrentAudioFilePath() {
        return audioRecordHandler.getFileName();
    }

    /**
     * 获取当前录音的文件 msgid
     *
     * @return
     */
    public String getCurrentAudioMsgId() {
        return audioRecordHandler.getCurrentAudioMsgId();
    }

    /**
     * Playback goes through the handler's own player, which is separate from AudioDialogPlugin's
     * shared player.
     */
    public void playAudio(String filePath) {
        audioRecordHandler.play(filePath);
    }

    public void stopAudio() {
        audioRecordHandler.stop();
    }

    /**
     * 录音事件回调接口
     */

    public interface OnAudioRecoderListener {
        /**
         * Called on press with the new id and the current file name.
         */
        void onStartRecording(String msgId, String filePath);

        void onFinishRecording();

        /**
         * Receives the file path when the user cancels by sliding up, or an empty string when the
         * take was too short.
         */
        void onCancleRecord(String filePath);

        /**
         * stopRecord calls this with true.
         */
        void onComplete(boolean success);
    }


}
