package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A user known to the login user: a friend from the friend list, or a profile read by id
 * (isFriend false). firstLetter is the server's pinyin initial used to letter-index the list.
 */
@Entity(indexes = {@Index(value = "fid, loginUserId", unique = true)})
public class MFriend {

    @Id(autoincrement = true)
    private Long id;
    private String fid;
    private String nickname;
    private String alias;
    private String avatar;
    private String firstLetter;
    private String feedimage;
    private boolean isFriend;
    private String loginUserId;

    @Generated(hash = 1002537337)
    public MFriend(Long id, String fid, String nickname, String alias, String avatar, String firstLetter, String feedimage, boolean isFriend, String loginUserId) {
        this.id = id;
        this.fid = fid;
        this.nickname = nickname;
        this.alias = alias;
        this.avatar = avatar;
        this.firstLetter = firstLetter;
        this.feedimage = feedimage;
        this.isFriend = isFriend;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 543509365)
    public MFriend() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFid() {
        return this.fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFirstLetter() {
        return this.firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getFeedimage() {
        return this.feedimage;
    }

    public void setFeedimage(String feedimage) {
        this.feedimage = feedimage;
    }

    public boolean getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
