/*
 * Stand-in for jungle mediaplayer's SimpleMediaPlayerListener (com.jungle.mediaplayer.base; the
 * library is not served here), written from the app's calls: a player listener whose callbacks do
 * nothing unless overridden.
 */
package com.jungle.mediaplayer.base;

public class SimpleMediaPlayerListener {

    public void onLoadFailed() {
    }

    public void onStartPlay() {
    }

    public void onPlayComplete() {
    }

    public void onStopped() {
    }
}
