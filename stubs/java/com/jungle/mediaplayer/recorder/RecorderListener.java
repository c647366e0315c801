/*
 * Stand-in for jungle mediaplayer's RecorderListener (com.jungle.mediaplayer.recorder; the library
 * is not served here), written from the app's calls: start, stop and failure of a recording.
 */
package com.jungle.mediaplayer.recorder;

public interface RecorderListener {

    enum Error {
        /** The microphone permission is missing. */
        NO_PERMISSION,
        /** The recorder could not be prepared or started. */
        START_FAILED,
        /** The recorder could not stop cleanly (e.g. stopped right after starting). */
        STOP_FAILED
    }

    void onStartRecord();

    void onStopRecord();

    void onError(Error error);
}
