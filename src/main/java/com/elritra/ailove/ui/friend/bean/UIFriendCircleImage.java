/*
 * One picture of a feed, as the path the server stored (one piece of the feed's "imgs" list).
 * Two images with the same path are equal, so an image list can serve as a cache key for a row.
 */
package com.elritra.ailove.ui.friend.bean;

public class UIFriendCircleImage {
    private final String url;

    public UIFriendCircleImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UIFriendCircleImage)) {
            return false;
        }
        String other = ((UIFriendCircleImage) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
