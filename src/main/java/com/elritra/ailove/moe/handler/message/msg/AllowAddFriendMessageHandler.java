/*
 * Reacts to an accepted friend request by fetching the sender's profile through ClientService.
 * When a response arrives with result true, it parses the profile into a friend record and saves
 * it. Both flags are off, so no chat or room update follows.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.HLog;

public class AllowAddFriendMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public AllowAddFriendMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage mMessage) {

        HLog.i("RECV_MESSAGE", getClass().getName() + ": " + mMessage);

        CommandFeature ft = ClientService.getUserProfile(mMessage.getFromId());

        Command command = ft.getResponse();
        // A response and a true result are both needed; otherwise the friend list is left
        // unchanged.
        if(ft.hasResponse() && command.getBooleanParam("result")) {
            MFriend friend = ModelParser.parse(command);
            MFriendService.getInstance().save(friend,true);
        }

        return false;
    }

}
