/*
 * One handler per message type, which MsgHandlerManager calls with a parsed message.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;

public interface IMsgHandler {

    boolean handle(MMessage mMessage);

}
