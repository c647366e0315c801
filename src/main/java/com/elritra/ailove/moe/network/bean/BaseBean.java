/*
 * Read-only envelope of an incoming message: id, action, thread and a params object typed as
 * ErrorBean. It has no setters, so its fields can only be filled by same-package code or by
 * reflection.
 */
package com.elritra.ailove.moe.network.bean;

public class BaseBean {
    String id;
    String action;
    String thread;

    ErrorBean params;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }

    public ErrorBean getParams() {
        return params;
    }

    public String getThread() {
        return thread;
    }
}
