/*
 * Keeps process-wide recording timestamps and a volume value in static fields, and owns one shared
 * player that is created when the class loads. playAudio maps a voice path to a local file and
 * downloads it on a background thread when it is absent. It then plays that file on the shared
 * player unless something is already playing. When playback finishes or stops, the helper
 * animation stops. getDuration measures any path with a throwaway system player.
 */
package com.elritra.ailove.moe.media.audio;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.ThreadUtils;
import com.jungle.mediaplayer.base.SimpleMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.AnimatorHelper;
import com.elritra.ailove.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 功能：语音对话框插件
 **/

public class AudioDialogPlugin {
    /**
     * Both timestamps and voice use -1 to mean unset. They are volatile so that writes from one
     * thread are seen by readers on other threads.
     */
    private static volatile long start = -1, end = -1;
    private static volatile double voice = -1.0D;

    public AudioDialogPlugin() {
    }

    public static void reset(int XMD) {
        System.out.println("xxxx-谁动了reset: " + XMD);
        setStart(-1L);
        setEnd(-1L);
        setVoice(-1.0D);
    }

    public static long duration() {
        // Returns -1 while start is unset; otherwise converts milliseconds to whole seconds,
        // truncated: start 1000 and end 4500 give 3.
        return start == -1L ? -1L : (end - start) / 1000L;
    }

    public static long recordingTime() {
        // Gives the seconds elapsed from start until now, so it only has meaning once start has
        // been set.
        return (System.currentTimeMillis() - start) / 1000L;
    }

    public static long getStart() {
        return start;
    }

    public static void setStart(long start) {
        System.out.println("xxxx-谁动了这个值？" + start);
        AudioDialogPlugin.start = start;
    }

    public static long getEnd() {
        return end;
    }

    public static void setEnd(long end) {
        AudioDialogPlugin.end = end;
    }

    public static double getVoice() {
        return voice;
    }

    public static void setVoice(double voice) {
        System.out.println("xxxx-声音一直在变化？" + voice);
        AudioDialogPlugin.voice = voice;
    }

    //播放器
    public static MoeSystemImplMediaPlayer mMediaPlayer = null;

    static {
        // Runs once, when the class is first used, so MOEApplication.application must already be
        // set by then.
        initMediaPlayer();
    }

    /**
     * 初始化播放器
     */
    private static void initMediaPlayer() {
        mMediaPlayer = new MoeSystemImplMediaPlayer(MOEApplication.application);
        mMediaPlayer.addPlayerListener(new SimpleMediaPlayerListener() {
            @Override
            public void onStartPlay() {

            }

            @Override
            public void onPlayComplete() {
                super.onPlayComplete();
                // Completion and stop both end the animation that runs for the voice being played.
                AnimatorHelper.stopAnimator();
            }

            @Override
            public void onStopped() {
                super.onStopped();
                AnimatorHelper.stopAnimator();
            }

            @Override
            public void onLoadFailed() {

            }
        });

    }

    /**
     * 播放语音，本地没有时先下载
     *
     * @param voicePath
     */
    public static void playAudio(final String voicePath) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // The local path is derived from the remote path, so the same voice maps to the
                // same file on every call.
                File audioFile = new File(MConstant.getAudioLocalPath(voicePath));
                if (audioFile.exists()) {
                    return audioFile;
                } else {
                    // The result of the download is checked for null and existence in onSuccess
                    // before anything plays.
                    File file = HttpHelper.getInstance().downLoadVoiceFile(voicePath, audioFile);
                    return file;


                }
            }

            @Override
            public void onSuccess(File result) {
                if (result != null && result.exists()) {
                    // A new request that arrives while audio is playing is dropped; it is neither
                    // queued nor swapped in.
                    if (mMediaPlayer.isPlaying()) {
                        return;
                    }
                    // Plays from the recomputed local path rather than from result, so the
                    // download has to land at that path.
                    mMediaPlayer.play(new VideoInfo(MConstant.getAudioLocalPath(voicePath)));
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // Errors from the lookup or the download only surface as a toast showing the
                // throwable's message.
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }

    public static int getDuration(String voicePath) {
        // A separate MediaPlayer from the shared one, used only to read metadata and released in
        // finally.
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(voicePath);
            mMediaPlayer.prepare();
            int duration = mMediaPlayer.getDuration();
            // Prepares synchronously, then converts milliseconds to truncated seconds: 2500 ms
            // gives 2. An IOException makes the method return 0.
            return duration / 1000;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mMediaPlayer.release();
        }
        return 0;

    }

}
