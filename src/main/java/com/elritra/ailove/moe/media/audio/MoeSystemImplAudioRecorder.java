/*
 * Configures a library recorder for mono AAC audio in an MPEG-4 container at 44.1 kHz and 22050
 * bits per second, with a ten-minute cap. It keeps its own recording flag, set around the start
 * and stop calls. The inherited mMediaRecorder is exposed through getMediaRecorder for callers
 * that need it directly.
 */
package com.elritra.ailove.moe.media.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;

import com.jungle.mediaplayer.recorder.RecordPermissionRequester;
import com.jungle.mediaplayer.recorder.RecorderListener;
import com.jungle.mediaplayer.recorder.SystemImplAudioRecorder;

public class MoeSystemImplAudioRecorder extends SystemImplAudioRecorder {
    private boolean isRecording;

    public MoeSystemImplAudioRecorder(RecorderListener mListener) {
        super(mListener);
    }

    public MoeSystemImplAudioRecorder(RecorderListener mListener, RecordPermissionRequester callback) {
        super(mListener, callback);
    }

    @Override
    protected void initRecorderFormat() {
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setAudioSamplingRate(44100);
        mMediaRecorder.setAudioEncodingBitRate(22050);
        // 10 × 60 × 1000 = 600000 ms, which is ten minutes.
        mMediaRecorder.setMaxDuration(10 * 60 * 1000);
    }

    @Override
    public boolean startRecord(Context context) {
        // The flag is set before delegating, so it reads true even when the start fails.
        this.isRecording = true;
        return super.startRecord(context);
    }

    @Override
    public boolean stopRecord() {
        this.isRecording = false;
        return super.stopRecord();
    }

    private double updateMICStates() {
        double db = 0;
        if (mMediaRecorder != null && isRecording) {
            // Converts peak amplitude to decibels: 1000 gives 60 dB, and 1 or less gives 0.
            double ratio = mMediaRecorder.getMaxAmplitude() / 1;
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            Log.d("voice", "分贝值：" + db);
        }

        return db;
    }

    public MediaRecorder getMediaRecorder() {
        return mMediaRecorder;
    }

    private Runnable checkMICThread = new Runnable() {
        @Override
        public void run() {
            double volume = updateMICStates();

            final Message message = Message.obtain();
            message.obj = volume;
            message.what = 2;

        }
    };


}
