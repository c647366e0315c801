package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One chat message of a conversation (person or group), as stored for a login user. indexKey is
 * the conversation id (friend id or group id), type 1 = personal, 2 = group; msgType is the
 * protocol message type (1 text, 2 image, 3 voice, 4 video, 7 recall, -10 local info line, ...);
 * state 1 = sending, 2 = confirmed, 4 = failed; hasRead 1 = red bag opened. tips carries a send-failure reason with the posted
 * event only and is not stored.
 */
@Entity(indexes = {@Index(value = "mid, loginUserId", unique = true)})
public class MMessage {

    @Id(autoincrement = true)
    private Long id;
    private String mid;
    private String indexKey;
    private int type;
    private int msgType;
    private String fromId;
    private String toId;
    private String content;
    private int state;
    private long time;
    private int hasRead;
    private String mextFromName;
    private String mextFromAvatar;
    private String loginUserId;

    @Transient
    private String tips;

    @Generated(hash = 1156412924)
    public MMessage(Long id, String mid, String indexKey, int type, int msgType, String fromId, String toId, String content, int state, long time, int hasRead, String mextFromName, String mextFromAvatar, String loginUserId) {
        this.id = id;
        this.mid = mid;
        this.indexKey = indexKey;
        this.type = type;
        this.msgType = msgType;
        this.fromId = fromId;
        this.toId = toId;
        this.content = content;
        this.state = state;
        this.time = time;
        this.hasRead = hasRead;
        this.mextFromName = mextFromName;
        this.mextFromAvatar = mextFromAvatar;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 172391622)
    public MMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getIndexKey() {
        return this.indexKey;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return this.toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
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

    public int getHasRead() {
        return this.hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getMextFromName() {
        return this.mextFromName;
    }

    public void setMextFromName(String mextFromName) {
        this.mextFromName = mextFromName;
    }

    public String getMextFromAvatar() {
        return this.mextFromAvatar;
    }

    public void setMextFromAvatar(String mextFromAvatar) {
        this.mextFromAvatar = mextFromAvatar;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
