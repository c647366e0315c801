package com.elritra.ailove.moe.network.v1;

/**
 * Result of a TCP login attempt: the server's auth code (100 = success) or a local one
 * (-1 no account / password, -3 no connection or no reply), with its message.
 */
public class MoeResponse {
    private final int code;
    private final String msg;

    public MoeResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
