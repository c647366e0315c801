package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Keep;

/**
 * A member of a group as seen by the login user. grade 1 = owner, 2 = admin, 0 = member;
 * mute is the member's own notice setting for the group (1 = muted). A member built from a bare
 * mid ("add"/"delete") is a UI placeholder and is never stored.
 */
@Entity(indexes = {@Index(value = "gid, mid, loginUserId", unique = true)})
public class MGroupMember {

    @Id(autoincrement = true)
    private Long id;
    private String gid;
    private String mid;
    private String name;
    private String avatar;
    private int grade;
    private int mute;
    private String loginUserId;

    @Keep
    public MGroupMember(String mid) {
        this.mid = mid;
    }

    @Generated(hash = 1395015074)
    public MGroupMember(Long id, String gid, String mid, String name, String avatar, int grade, int mute, String loginUserId) {
        this.id = id;
        this.gid = gid;
        this.mid = mid;
        this.name = name;
        this.avatar = avatar;
        this.grade = grade;
        this.mute = mute;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 263054573)
    public MGroupMember() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return this.gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public int getGrade() {
        return this.grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getMute() {
        return this.mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
