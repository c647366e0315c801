/*
 * Handles a payment transfer message by storing it with MMessageService and returning true, with
 * the inherited notifyChatActivity and updateRoom flags both set to true.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

public class PayTrasferMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public PayTrasferMessageHandler(){
        notifyChatActivity =true ;
        updateRoom=true;
    }
    @Override
    public boolean process(MMessage msg) {
        MMessageService.getInstance().save(msg);
        return true;
    }
}
