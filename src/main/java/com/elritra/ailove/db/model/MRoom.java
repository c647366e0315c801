package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A conversation entry of the message list: rid is the friend or group id, type 1 = personal,
 * 2 = group; content and time describe the last message, unread counts unseen ones;
 * makeTop pins the entry, makeMute 1 = muted.
 */
@Entity(indexes = {@Index(value = "rid, loginUserId", unique = true)})
public class MRoom {

    @Id(autoincrement = true)
    private Long id;
    private String rid;
    private int type;
    private String content;
    private long time;
    private int unread;
    private boolean makeTop;
    private int makeMute;
    private String loginUserId;

    @Generated(hash = 195499398)
    public MRoom(Long id, String rid, int type, String content, long time, int unread, boolean makeTop, int makeMute, String loginUserId) {
        this.id = id;
        this.rid = rid;
        this.type = type;
        this.content = content;
        this.time = time;
        this.unread = unread;
        this.makeTop = makeTop;
        this.makeMute = makeMute;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 1134248400)
    public MRoom() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRid() {
        return this.rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return this.unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean getMakeTop() {
        return this.makeTop;
    }

    public void setMakeTop(boolean makeTop) {
        this.makeTop = makeTop;
    }

    public int getMakeMute() {
        return this.makeMute;
    }

    public void setMakeMute(int makeMute) {
        this.makeMute = makeMute;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
