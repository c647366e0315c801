package com.elritra.ailove.bean;

/**
 * Sticky EventBus event of an @-mention of the login user: the message id and the group it was
 * sent in (AtDispatcher posts it; GroupChatActivity shows it as a tip line).
 */
public class AtMessage {
    private final String msgId;
    private final String gid;

    public AtMessage(String msgId, String gid) {
        this.msgId = msgId;
        this.gid = gid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getGid() {
        return gid;
    }
}
