/*
 * Handles a personal red-bag payment receipt: the message is saved, then its content is parsed as
 * JSON and the redId field is printed along with the whole message.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.utils.JsonUtils;

import java.util.Map;

public class PayRecvPersonalRedBagMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public PayRecvPersonalRedBagMessageHandler(){
        notifyChatActivity =true ;
        updateRoom=true;
    }
    @Override
    public boolean process(MMessage msg) {

        // Saving comes before parsing, so the message is already stored even if the content fails
        // to parse.
        MMessageService.getInstance().save(msg);
        String content = msg.getContent();
        Map<String,Object> map = JsonUtils.toMap(content);
        String redid = (String) map.get("redId");
        System.out.println("PayRecvPersonalRedBagMessageHandler     redid : "+redid);

        System.out.println("PayRecvPersonalRedBagMessageHandler       msg : "+msg.toString());

        return true;
    }
}
