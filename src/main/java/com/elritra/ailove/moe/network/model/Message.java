package com.elritra.ailove.moe.network.model;

/**
 * A chat message as sent to the server in a msg / gmsg command. JsonUtils writes it with its field
 * names as keys (content, msgid, toid, msgtype), the same names the sync reply uses.
 */
public class Message {
    private String content;
    private String msgid;
    private String toid;
    private int msgtype;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }
}
