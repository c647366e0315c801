/*
 * Image messages need no extra work: the message is saved as is, and handle then notifies the open
 * chat and updates the room.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

public class ImageMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public ImageMessageHandler() {
        this.notifyChatActivity = true;
        this.updateRoom = true;
    }

    @Override
    public boolean process(MMessage mMessage) {

        MMessageService.getInstance().save(mMessage);

        return true;
    }

}
