/*
 * Handles a video message by saving it unchanged through MMessageService and returning true; the
 * constructor sets notifyChatActivity and updateRoom to true.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

public class VideoMessageHandler extends AbstractMsgHandler implements IMsgHandler {
    public VideoMessageHandler(){
        notifyChatActivity =true ;
        updateRoom=true;
    }

    @Override
    public boolean process(MMessage msg) {

        String jsonString = msg.getContent();
        MMessageService.getInstance().save(msg);

        return true;
    }
}
