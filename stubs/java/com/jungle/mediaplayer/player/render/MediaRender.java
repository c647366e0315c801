/*
 * Stand-in for jungle mediaplayer's MediaRender (com.jungle.mediaplayer.player.render; the library
 * is not served here), written from the app's calls: the surface a video is drawn on. The app plays
 * only audio and never passes one, so no member of it is called.
 */
package com.jungle.mediaplayer.player.render;

public interface MediaRender {
}
