/*
 * Stand-in for jungle mediaplayer's SystemImplMediaPlayer (com.jungle.mediaplayer.player; the
 * library is not served here), written from the app's calls and its subclass
 * MoeSystemImplMediaPlayer: plays one media path or URL at a time with android.media.MediaPlayer
 * and tells its listeners when playback starts, completes, is stopped or cannot load.
 */
package com.jungle.mediaplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.jungle.mediaplayer.base.SimpleMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;
import com.jungle.mediaplayer.player.render.MediaRender;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemImplMediaPlayer {

    protected final Context mContext;
    protected final MediaRender mMediaRender;
    private final List<SimpleMediaPlayerListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mMediaPlayer;

    public SystemImplMediaPlayer(Context context) {
        this(context, null);
    }

    public SystemImplMediaPlayer(Context context, MediaRender mediaRender) {
        this.mContext = context;
        this.mMediaRender = mediaRender;
    }

    public void addPlayerListener(SimpleMediaPlayerListener listener) {
        mListeners.add(listener);
    }

    /** Starts playing the given media, dropping whatever was loaded before. */
    public void play(VideoInfo videoInfo) {
        release();
        final MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                for (SimpleMediaPlayerListener listener : mListeners) {
                    listener.onStartPlay();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release(mp);
                for (SimpleMediaPlayerListener listener : mListeners) {
                    listener.onPlayComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release(mp);
                notifyLoadFailed();
                return true;
            }
        });
        try {
            player.setDataSource(videoInfo.getUrl());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            player.release();
            notifyLoadFailed();
            return;
        }
        mMediaPlayer = player;
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // Not started yet: nothing to stop.
        }
        release();
        for (SimpleMediaPlayerListener listener : mListeners) {
            listener.onStopped();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** Frees a finished player, and forgets it if it is the current one. */
    private void release(MediaPlayer player) {
        if (player == mMediaPlayer) {
            mMediaPlayer = null;
        }
        player.release();
    }

    private void notifyLoadFailed() {
        for (SimpleMediaPlayerListener listener : mListeners) {
            listener.onLoadFailed();
        }
    }
}
