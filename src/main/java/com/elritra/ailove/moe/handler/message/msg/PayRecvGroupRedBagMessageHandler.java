/*
 * Handles a group red-bag payment receipt message by saving it through MMessageService and
 * returning true; the constructor sets both inherited flags to true.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

public class PayRecvGroupRedBagMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public PayRecvGroupRedBagMessageHandler(){
        notifyChatActivity =true ;
        updateRoom=true;
    }
    @Override
    public boolean process(MMessage msg) {
        MMessageService.getInstance().save(msg);
        return true;
    }
}
