/*
 * One like on a feed: the liking user's id and the name shown in the like list.
 */
package com.elritra.ailove.ui.friend.bean;

public class UIFriendCircleLike {
    private int id;
    private int feedId;
    private String userId;
    private String nickName;

    public UIFriendCircleLike() {
    }

    public UIFriendCircleLike(int feedId, String userId, String nickName) {
        this.feedId = feedId;
        this.userId = userId;
        this.nickName = nickName;
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
