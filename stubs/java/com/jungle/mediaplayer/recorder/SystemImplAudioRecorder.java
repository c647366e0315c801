/*
 * Stand-in for jungle mediaplayer's SystemImplAudioRecorder (com.jungle.mediaplayer.recorder; the
 * library is not served here), written from the app's calls and its subclass
 * MoeSystemImplAudioRecorder: records from the microphone into the output file with
 * android.media.MediaRecorder, whose format a subclass sets in initRecorderFormat(), and tells the
 * RecorderListener when a recording starts, stops or fails. Without the RECORD_AUDIO permission it
 * hands the request to the RecordPermissionRequester (or reports NO_PERMISSION).
 */
package com.jungle.mediaplayer.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

public class SystemImplAudioRecorder {

    private static final String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    protected MediaRecorder mMediaRecorder;
    private final RecorderListener mListener;
    private final RecordPermissionRequester mPermissionRequester;
    private String mOutputFilePath;
    private volatile boolean mIsRecording;

    public SystemImplAudioRecorder(RecorderListener listener) {
        this(listener, null);
    }

    public SystemImplAudioRecorder(RecorderListener listener, RecordPermissionRequester requester) {
        this.mListener = listener;
        this.mPermissionRequester = requester;
    }

    /** Sets source, output format and encoder of mMediaRecorder; AMR in 3GP by default. */
    protected void initRecorderFormat() {
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    public void setOutputFile(String path) {
        this.mOutputFilePath = path;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public boolean startRecord(final Context context) {
        if (mIsRecording) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mPermissionRequester != null) {
                mPermissionRequester.requestRecordPermission(RECORD_PERMISSIONS, new RecordPermissionRequester.Callback() {
                    @Override
                    public void onPermissionRequested() {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            mListener.onError(RecorderListener.Error.NO_PERMISSION);
                        }
                    }
                });
            } else {
                mListener.onError(RecorderListener.Error.NO_PERMISSION);
            }
            return false;
        }
        if (mOutputFilePath == null) {
            mOutputFilePath = new File(context.getCacheDir(), System.currentTimeMillis() + ".m4a").getAbsolutePath();
        }
        synchronized (this) {
            releaseRecorder();
            mMediaRecorder = new MediaRecorder();
            try {
                initRecorderFormat();
                mMediaRecorder.setOutputFile(mOutputFilePath);
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (IOException | RuntimeException e) {
                releaseRecorder();
                mListener.onError(RecorderListener.Error.START_FAILED);
                return false;
            }
            mIsRecording = true;
        }
        mListener.onStartRecord();
        return true;
    }

    public boolean stopRecord() {
        synchronized (this) {
            if (!mIsRecording) {
                return false;
            }
            mIsRecording = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                releaseRecorder();
                mListener.onError(RecorderListener.Error.STOP_FAILED);
                return false;
            }
            releaseRecorder();
        }
        mListener.onStopRecord();
        return true;
    }

    /** Ends any recording without reporting it and frees the recorder. */
    public synchronized void destroy() {
        if (mIsRecording) {
            mIsRecording = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException ignored) {
                // An unfinished recording is dropped.
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
