/*
 * Stand-in for jungle mediaplayer's RecordPermissionRequester (com.jungle.mediaplayer.recorder;
 * the library is not served here), written from the app's calls: asks the app to request the
 * recording permissions and to report back through the Callback once they were requested.
 */
package com.jungle.mediaplayer.recorder;

public interface RecordPermissionRequester {

    interface Callback {
        void onPermissionRequested();
    }

    void requestRecordPermission(String[] permissions, Callback callback);
}
