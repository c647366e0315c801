/*
 * Records microphone audio on its own thread. run blocks until setRecording(true), builds an
 * AAC-in-MPEG-4 MediaRecorder that writes to fileName, and then loops, measuring elapsed time
 * until the flag is cleared or 60 seconds pass. Afterwards it stops the recorder and posts
 * MSG_RECORD_FINISH. While recording, a runnable polls every 100 ms, reads the peak amplitude,
 * converts it to decibels and posts it as MSG_RECORD_VOLUME_CHANGE. The UI handler comes from a
 * callback that AudioHelper sets, and a separate MediaPlayer plays files back.
 */
package com.elritra.ailove.moe.media.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * AudioRecordHandler ，用于真实的录音操作
 */
public class AudioRecordHandler implements Runnable {
    /**
     * Lock and monitor that guard isRecording and fileName; setRecording notifies on it to wake
     * run.
     */
    private Object object = new Object();
    // 音频文件名
    private String fileName;

    private String msgId;

    // 录音时间
    private float recordTime;
    // 录音状态
    private volatile boolean isRecording;
    private MediaRecorder mRecorder;

    private UiHandlerCallBack uiHandler;
    private MediaPlayer mediaPlayer;
    private long startTime;
    private long currentTime;

    //采样率
    private int rateInHz = 8000;
    //编码格式
    private int audioEncoding = MediaRecorder.AudioEncoder.AAC;

    public AudioRecordHandler() {
        super();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHandlerCallBack(UiHandlerCallBack uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void run() {
        synchronized (object) {
            // Loops to absorb spurious wakeups and continues only once the flag is true.
            while (!isRecording) {
                try {
                    object.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("voice", "open run " + isRecording);
        // Raises this thread's priority for audio work before it touches the recorder.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // A recorder left over from an earlier run is stopped and released before a fresh one is
        // built; both branches then configure the new recorder the same way.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;

            Log.d("voice", "MediaRecorder 1 init " + isRecording);
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(audioEncoding);   // AAC
            // Samples at 44.1 kHz and encodes at 22050 bits per second.
            mRecorder.setAudioSamplingRate(44100);      // 采样率
            mRecorder.setAudioEncodingBitRate(22050);   //比特率 ，影响音质
            mRecorder.setOutputFile(fileName);

            try {
                mRecorder.prepare();
                mRecorder.start();
                Log.d("voice", "mRecorder 1  open " + isRecording);
                uiHandler.gerHandler().sendEmptyMessage(AudioHelper.MSG_RECORD_START);
            } catch (IOException e) {
                e.printStackTrace();
                // If prepare fails, the flag drops, so the timing loop is skipped and the finally
                // block below still posts finish.
                isRecording = false;
            }


        } else {
            Log.d("voice", "MediaRecorder 2 init " + isRecording);
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(audioEncoding);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(22050);
            mRecorder.setOutputFile(fileName);
            try {
                mRecorder.prepare();
                mRecorder.start();
                Log.d("voice", "mRecorder 2  open " + isRecording);
                uiHandler.gerHandler().sendEmptyMessage(AudioHelper.MSG_RECORD_START);
            } catch (IOException e) {
                e.printStackTrace();
                isRecording = false;
            }
        }

        // Takes a first amplitude reading and schedules the first 100 ms volume poll.
        updateMICStates();
        startTime = System.currentTimeMillis();

        // Busy loop with no sleep. It exits when setRecording(false) or setCancle clears the flag.
        while (this.isRecording) {
            currentTime = System.currentTimeMillis();
            // For example, 2350 ms elapsed gives 2.35 s.
            recordTime = (float) (currentTime - startTime) / 1000;
            // At 60 s the finish message is posted here and again from finally, so the UI handler
            // receives it twice.
            if (recordTime >= 60) {
                if (uiHandler != null) {
                    uiHandler.gerHandler().sendEmptyMessage(AudioHelper.MSG_RECORD_FINISH);
                }
                break;

            }


        }

        try {
            Log.d("voice", "mRecorder stop " + isRecording);
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("voice", "mRecorder stop Exception" + e.toString());
            // stop can throw, for example when it is called right after start; release still frees
            // the recorder in that case.
            mRecorder.release();
        } finally {
            isRecording = false;
            // Posts finish on every path, including after a cancel or a failed start.
            uiHandler.gerHandler().sendEmptyMessage(AudioHelper.MSG_RECORD_FINISH);
            mRecorder = null;
            Log.d("voice", "mRecorder stop " + isRecording);
        }

    }

    public void setCancle() {
        // Deletes the output file first and then clears the flag, so run goes on to stop the
        // recorder. fileName must be set, because new File(null) throws.
        File file = new File(getFileName());
        file.delete();
        setRecording(false);
    }

    public void setRecording(boolean isRecording) {
        synchronized (object) {
            this.isRecording = isRecording;
            if (this.isRecording) {
                // Wakes run only when recording is turned on; turning it off needs no wake because
                // run is already polling the flag by then.
                object.notify();
            }
        }

    }

    public boolean isRecording() {
        synchronized (object) {
            return isRecording;
        }

    }

    public float getRecordTime() {
        return recordTime;
    }

    private Handler handler = new Handler();
    /**
     * Each run reads the current level and posts it; updateMICStates reposts this runnable every
     * 100 ms while recording.
     */
    private Runnable checkMICThread = new Runnable() {
        @Override
        public void run() {
            double volume = updateMICStates();
            final Message message = Message.obtain();
            message.obj = volume;
            message.what = AudioHelper.MSG_RECORD_VOLUME_CHANGE;
            uiHandler.gerHandler().sendMessage(message);
        }
    };

    // 计算当前分贝值，录音中时每100ms再次检测
    private double updateMICStates() {
        double db = 0;
        MediaRecorder recorder = mRecorder;
        if (recorder != null && isRecording) {
            double ratio;
            try {
                // getMaxAmplitude returns the peak since the previous call. An amplitude of 1000
                // gives 20·log10(1000) = 60 dB, and an amplitude of 1 or less gives 0.
                ratio = (double) recorder.getMaxAmplitude() / 1;
            } catch (IllegalStateException e) {
                // Thrown when the recorder is not in a recording state; the poll chain then stops
                // without rescheduling.
                return db;
            }
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            // Rescheduling stops once isRecording turns false or mRecorder becomes null.
            handler.postDelayed(checkMICThread, 100);
        }
        return db;
    }

    public String getFileName() {
        synchronized (object) {
            return fileName;
        }

    }

    public void setCurrentAudioMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getCurrentAudioMsgId() {
        return this.msgId;
    }

    public void clearCurrentAudioMsgId() {
        this.msgId = "";
    }

    public void play(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            Log.i("sbvoice", " create new MediaPlayer");
        }
        //播放之前，停止 在停止
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        try {
            mediaPlayer.setVolume(1, 1);
            Log.i("sbvoice", "will setDataSource path " + path);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            Log.i("sbvoice", "setDataSource path " + path);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Prepares asynchronously; the prepared listener set below starts playback.
            mediaPlayer.prepareAsync();
            Log.i("sbvoice", "prepareAsync do");

        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be set, the player is released, and the next call creates a new
            // one.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.i("sbvoice", "onPrepared");
                mediaPlayer.start();
                Log.i("sbvoice", "open over.");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                Log.i("sbvoice", "onCompletion");
                // The player releases itself after one clip, so the next play creates a new
                // player.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                Log.i("sbvoice", "onCompletion 22");
            }
        });
    }

    public void stop() {
        //停止并释放播放器
        if (mediaPlayer != null) {
            // Does nothing when no player exists.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface UiHandlerCallBack {
        Handler gerHandler();
    }

}
