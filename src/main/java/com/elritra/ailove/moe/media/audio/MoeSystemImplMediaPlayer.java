/*
 * Subclass of the library's system media player that only passes the context and an optional
 * render to its parent; AudioDialogPlugin uses it as its shared voice player.
 */
package com.elritra.ailove.moe.media.audio;

import android.content.Context;

import com.jungle.mediaplayer.player.SystemImplMediaPlayer;
import com.jungle.mediaplayer.player.render.MediaRender;

public class MoeSystemImplMediaPlayer extends SystemImplMediaPlayer {
    public MoeSystemImplMediaPlayer(Context mContext) {
        super(mContext);
    }

    public MoeSystemImplMediaPlayer(Context mContext, MediaRender mMediaRender) {
        super(mContext, mMediaRender);
    }

    private String path;

}
