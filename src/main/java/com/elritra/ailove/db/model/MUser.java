package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The login user's own profile; loginUserId is the user's id.
 */
@Entity
public class MUser {

    @Id(autoincrement = true)
    private Long id;
    private String nickname;
    private String avatar;
    private String username;
    private String feedimg;
    private boolean mute;
    private String loginUserId;

    @Generated(hash = 327344400)
    public MUser(Long id, String nickname, String avatar, String username, String feedimg, boolean mute, String loginUserId) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.username = username;
        this.feedimg = feedimg;
        this.mute = mute;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 740286333)
    public MUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFeedimg() {
        return this.feedimg;
    }

    public void setFeedimg(String feedimg) {
        this.feedimg = feedimg;
    }

    public boolean getMute() {
        return this.mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
