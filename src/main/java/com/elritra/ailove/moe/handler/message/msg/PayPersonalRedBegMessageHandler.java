/*
 * Stores the incoming message unchanged. Because both flags stay on, handle then pushes it to the
 * open chat and refreshes its room entry.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

/**
 * 发起个人红包
 */
public class PayPersonalRedBegMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public PayPersonalRedBegMessageHandler() {
        this.notifyChatActivity = true;
        this.updateRoom = true;
    }

    @Override
    public boolean process(MMessage mMessage) {

        MMessageService.getInstance().save(mMessage);

        return true;
    }

}
