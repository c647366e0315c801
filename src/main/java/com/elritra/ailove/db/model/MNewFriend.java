package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A friend request received by the login user: state 1 = waiting, 2 = accepted.
 */
@Entity
public class MNewFriend {

    @Id(autoincrement = true)
    private Long id;
    private String fromId;
    private String name;
    private String avatar;
    private String content;
    private int state;
    private long time;
    private String loginUserId;

    @Generated(hash = 1285700451)
    public MNewFriend(Long id, String fromId, String name, String avatar, String content, int state, long time, String loginUserId) {
        this.id = id;
        this.fromId = fromId;
        this.name = name;
        this.avatar = avatar;
        this.content = content;
        this.state = state;
        this.time = time;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 1787365077)
    public MNewFriend() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
