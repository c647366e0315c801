/*
 * Handles a plain text message: it logs the message under the RECV_MESSAGE tag, saves it through
 * MMessageService and returns true, with both inherited flags set to true.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.utils.HLog;

public class TextMessageHandler extends AbstractMsgHandler implements IMsgHandler {
    public TextMessageHandler(){
        notifyChatActivity =true ;
        updateRoom=true;
    }

    @Override
    public boolean process(MMessage msg) {
        HLog.i("RECV_MESSAGE",getClass().getName() + ": " + msg);
        MMessageService.getInstance().save(msg);
        return true;
    }
}
