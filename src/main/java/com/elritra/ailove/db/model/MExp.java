package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A favourite sticker of the login user: eid is the server's sticker id, path the image path.
 */
@Entity(indexes = {@Index(value = "eid, loginUserId", unique = true)})
public class MExp {

    @Id(autoincrement = true)
    private Long id;
    private int eid;
    private String path;
    private String loginUserId;

    @Generated(hash = 504444500)
    public MExp(Long id, int eid, String path, String loginUserId) {
        this.id = id;
        this.eid = eid;
        this.path = path;
        this.loginUserId = loginUserId;
    }

    @Generated(hash = 1538511139)
    public MExp() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getEid() {
        return this.eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
