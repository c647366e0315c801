/*
 * String tag constants, each value equal to its own constant name, so tags match only by exact
 * text.
 */
package com.elritra.ailove.bean;

public interface MTag {
    String RECV_MESSAGE = "RECV_MESSAGE";

    // 消息管道对应TAG
    String RECV_COMMAND = "RECV_COMMAND";

    // 自己的信息
    String USER_ME = "USER_ME";

    // 好友信息
    String MOE_FRIEND = "MOE_FRIEND";

    // 消息转发信息
    String SEND_MSG = "SEND_MSG";

    String LOAD_MESSAGE = "LOAD_MESSAGE";

    String NOTIFY_RECV_MESSAGE = "NOTIFY_RECV_MESSAGE";
    String ACTIVITY_RECV_MESSAGE = "ACTIVITY_RECV_MESSAGE";
    String SHOW_FRIEND = "SHOW_FRIEND";


}
