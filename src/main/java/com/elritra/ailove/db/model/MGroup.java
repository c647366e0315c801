package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A group chat the login user belongs to, with its profile (name, announcement, member count,
 * flags). grade is the login user's grade in it when known (1 owner, 2 admin, 0 member).
 */
@Entity(indexes = {@Index(value = "gid, loginUserId", unique = true)})
public class MGroup {

    @Id(autoincrement = true)
    private Long id;
    private String gid;
    private String name;
    private String announcement;
    private int totalCount;
    private Integer grade;
    private boolean makeTop;
    private boolean banned;
    private boolean bannedAddFriend;
    private String loginUserId;

    @Generated(hash = 1266336584)
    public MGroup(Long id, String gid, String name, String announcement, int totalCount, Integer grade, boolean makeTop, boolean banned, boolean bannedAddFriend, String loginUserId) {
        this.id = id;
        this.gid = gid;
        this.name = name;
        this.announcement = announcement;
        this.totalCount = totalCount;
        this.grade = grade;
        this.makeTop = makeTop;
        this.banned = banned;
        this.bannedAddFriend = bannedAddFriend;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 1325335565)
    public MGroup() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return this.announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getGrade() {
        return this.grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public boolean getMakeTop() {
        return this.makeTop;
    }

    public void setMakeTop(boolean makeTop) {
        this.makeTop = makeTop;
    }

    public boolean getBanned() {
        return this.banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean getBannedAddFriend() {
        return this.bannedAddFriend;
    }

    public void setBannedAddFriend(boolean bannedAddFriend) {
        this.bannedAddFriend = bannedAddFriend;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
