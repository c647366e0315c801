/*
 * Read-only view of an error reply with an action, a message text, a msgid kept as a string and a
 * boolean result that defaults to false.
 */
package com.elritra.ailove.moe.network.bean;

public class ErrorBean {

    /**
     * action : err
     * msg : 账号未登陆
     * msgid : 401
     */

    String msgid;
    boolean result;
    String action;
    String msg;

    public boolean isResult() {
        return result;
    }

    public String getAction() {
        return action;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgid() {
        return msgid;
    }
}
