/*
 * One comment under a feed: who wrote it (id and the name to show) and its text. A comment added
 * locally before the server answers has no id.
 */
package com.elritra.ailove.ui.friend.bean;

public class UIFriendCircleComment {
    private int id;
    private int feedId;
    private String userId;
    private String userNickName;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
