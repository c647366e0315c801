/*
 * Stand-in for jungle mediaplayer's VideoInfo (com.jungle.mediaplayer.base; the library is not
 * served here), written from the app's calls: the path or URL of the media to play.
 */
package com.jungle.mediaplayer.base;

public class VideoInfo {
    private final String url;

    public VideoInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
