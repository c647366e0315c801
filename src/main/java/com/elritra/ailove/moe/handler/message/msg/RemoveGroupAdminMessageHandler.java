/*
 * Handles removal of a group admin; the group id comes from the message's toId and the demoted
 * member's id from its content.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.utils.HLog;

/**
 *
 * 取消该群管理员型
 *
 * receive_id : 群ID  toID
 * receiver_menber_id :  被取消权限的人C  content
 */
public class RemoveGroupAdminMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public RemoveGroupAdminMessageHandler(){
        notifyChatActivity =false ;
        updateRoom=false;
    }

    @Override
    public boolean process(MMessage msg) {

        HLog.i("RECV_MESSAGE",getClass().getName() + ": " + msg);

        String groupid = msg.getToId();
        String adminid = msg.getContent();
        MGroupMember admin = MGroupMemberService.getInstance().find(groupid,adminid);
        // When the member record exists, its grade is reset to 0 and saved with the true flag; a
        // missing member leaves the database untouched and the handler still returns false.
        if(admin != null){
            admin.setGrade(0);
            MGroupMemberService.getInstance().save(admin,true);
        }
        return false;
    }
}
