/*
 * Turns an incoming friend request into a stored new-friend record with state 1. The sender id,
 * name, avatar, text and time are copied from the message. It then asks the service to refresh the
 * unread new-friend indicator. Chat and room updates are switched off, so the request never
 * appears as a chat message.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.utils.HLog;

public class AddFriendMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public AddFriendMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage mMessage) {
        HLog.i("RECV_MESSAGE", getClass().getName() + ": " + mMessage);
        MNewFriend mNewFriend = new MNewFriend();
        mNewFriend.setState(1);
        mNewFriend.setFromId(mMessage.getFromId());
        mNewFriend.setAvatar(mMessage.getMextFromAvatar());
        mNewFriend.setName(mMessage.getMextFromName());
        mNewFriend.setContent(mMessage.getContent());

        mNewFriend.setTime(mMessage.getTime());

        MNewFriendService.getInstance().save(mNewFriend, true);
        MNewFriendService.getInstance().postNewFriendUnreadUI();


        return false;
    }

}
