/*
 * Saves the message unchanged. Both flags stay on, so handle then notifies the open chat and
 * updates the room entry.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

public class PayGroupRedBegMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public PayGroupRedBegMessageHandler() {
        this.notifyChatActivity = true;
        this.updateRoom = true;
    }

    @Override
    public boolean process(MMessage mMessage) {

        MMessageService.getInstance().save(mMessage);


        return true;
    }

}
