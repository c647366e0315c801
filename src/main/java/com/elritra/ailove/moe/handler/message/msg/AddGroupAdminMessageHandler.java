/*
 * Applies a group-admin promotion, where the message's recipient is the group id and its content
 * is the promoted member's id. If that member is stored locally, their grade is set to 2 and
 * saved. A local notice naming them is then stored and pushed to the chat screen. Otherwise
 * nothing changes.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.util.Log;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.utils.HLog;

import java.util.UUID;

public class AddGroupAdminMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    /**
     * Both flags are off because process sends its own notice instead of the raw command message.
     */
    public AddGroupAdminMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage mMessage) {
        HLog.i("RECV_MESSAGE", getClass().getName() + ": " + mMessage);

        String groupId = mMessage.getToId();
        String memberId = mMessage.getContent();

        MGroupMember member = MGroupMemberService.getInstance().find(groupId, memberId);
        if (member != null) {
            member.setGrade(2);

            MGroupMemberService.getInstance().save(member, true);

            MMessage infoMsg = new MMessage();
            infoMsg.setState(2);
            // The "and-" prefix plus a random UUID keeps locally made notice ids apart from server
            // ids.
            infoMsg.setMid("and-" + UUID.randomUUID().toString());
            infoMsg.setToId(mMessage.getToId());
            infoMsg.setMsgType(-10);
            infoMsg.setFromId(UserInfoBean.getId());
            infoMsg.setIndexKey(mMessage.getToId());
            String msg = member.getName() + " 被设置为管理员";
            infoMsg.setContent(msg);
            infoMsg.setMextFromAvatar(member.getAvatar());
            infoMsg.setMextFromName(mMessage.getMextFromName());
            infoMsg.setTime(System.currentTimeMillis());
            MMessageService.getInstance().save(infoMsg);

            Log.i("RECV_MESSAGE", infoMsg.toString());

            // Called directly because the flag that would call it in handle is off. The notice's
            // sender is the current user, so even without type 2 it routes to the group id.
            notifyChatActivity(infoMsg);

        }

        return false;
    }

}
