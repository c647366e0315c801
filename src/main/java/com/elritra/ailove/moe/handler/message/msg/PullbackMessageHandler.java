/*
 * Handles a recall message, whose content holds the id of the message being recalled.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.utils.HLog;

/**
 * 撤回消息
 *
 */
public class PullbackMessageHandler extends AbstractMsgHandler implements IMsgHandler {
    public PullbackMessageHandler(){
        notifyChatActivity =true ;
        updateRoom=false;
    }



    @Override
    public boolean process(MMessage msg) {

        HLog.i("RECV_MESSAGE",getClass().getName() + ": " + msg);

        String msgId = msg.getContent();
        MMessage last = MMessageService.getInstance().find(msgId);
        // A stored message is rewritten in place as type -10 with text naming the sender from
        // getMextFromName plus the recall notice, then saved; an unknown id changes nothing.
        if(last != null) {
            last.setMsgType(-10);
            last.setContent(msg.getMextFromName() + " 撤回了一条消息");
            MMessageService.getInstance().save(last);
        }
        // Returns false whether or not the target message was found.
        return false;
    }
}
