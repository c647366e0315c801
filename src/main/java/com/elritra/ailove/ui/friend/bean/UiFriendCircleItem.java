/*
 * One row of the friend circle list as the screen shows it: a feed with its author, text, time,
 * images, likes and comments, plus the view state (liked by me, text expanded). A feed id below 0
 * marks the header placeholder.
 */
package com.elritra.ailove.ui.friend.bean;

import java.util.ArrayList;
import java.util.List;

public class UiFriendCircleItem {
    private int feedId;
    private String userId;
    private String content;
    private long createTime;
    private boolean liked;
    private boolean expand;
    private List<UIFriendCircleImage> images = new ArrayList<>();
    private List<UIFriendCircleLike> likes = new ArrayList<>();
    private List<UIFriendCircleComment> comments = new ArrayList<>();

    public UiFriendCircleItem() {
    }

    public UiFriendCircleItem(int feedId) {
        this.feedId = feedId;
    }

    public int getFeedId() {
        return feedId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<UIFriendCircleImage> getImages() {
        return images;
    }

    public List<UIFriendCircleLike> getLikes() {
        return likes;
    }

    public void setLikes(List<UIFriendCircleLike> likes) {
        this.likes = likes;
    }

    public List<UIFriendCircleComment> getComments() {
        return comments;
    }

    public void setComments(List<UIFriendCircleComment> comments) {
        this.comments = comments;
    }
}
