/*
 * Handles a group-member removal message. The group is looked up locally, or fetched from the
 * server and cached if absent, and then the JSON content's memberList is checked for the current
 * user's id. If the current user was removed, the whole group and all its member rows are deleted.
 * Otherwise only the listed members and their group messages are deleted, and the group's total
 * count is updated from total_count and saved.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.utils.HLog;

import java.util.List;
import java.util.Map;

/**
 * 群成员删除型
 *
 * receive_id : 群ID     toId
 * content : JSON，memberList 为被删除人的ID列表，total_count 为剩余人数
 */
public class RemoveGroupMemberMessageHandler extends AbstractMsgHandler implements IMsgHandler  {

    public RemoveGroupMemberMessageHandler(){
        notifyChatActivity =false ;
        updateRoom=false;

    }



    @Override
    public boolean process(MMessage msg) {

        HLog.i("RECV_MESSAGE",getClass().getName() + ": " + msg);

        String groupid = msg.getToId();
        MGroup group = MGroupService.getInstance().find(groupid);
        if(group == null){
            // Blocks on a group profile request with a 15000 timeout; if no response arrives,
            // group stays null and the check below returns false.
            CommandFeature feature = ClientService.getGroupProfileV2(groupid,15000);
            if(feature.hasResponse()){
                Command cmd = feature.getResponse();
                group = GroupTransfrom.parse(cmd);
                MGroupService.getInstance().save(group,true);
            }
        }
        if(group == null){
            //可能已经被删除了
            return false;
        }
        String jsonContent = msg.getContent();
        Map<String,Object> map = JsonUtils.toMap(jsonContent);
        final List<String> memberList = (List<String>)map.get("memberList");
        boolean ismto=false ;
        // Stops at the first match, so a list that names the current user deletes the group
        // exactly once, whatever other ids it holds.
        for(final String memberId : memberList){
            if(UserInfoBean.getId().equals(memberId)){
                MGroupService.getInstance().delete(groupid,true);
                MGroupMemberService.getInstance().deleteAll(groupid,true);
                ismto=true;
                break;
            }

        }

        if (!ismto){
            MGroupMemberService.getInstance().delete(groupid, true,memberList);
            MMessageService.getInstance().deleteGroupMessageById(groupid, memberList);

            // The count is taken as sent rather than computed from the local member list; for
            // example, total_count 8 stores 8 as the group's total.
            int total_count = MapUtils.getIntValue(map,"total_count");
            group.setTotalCount(total_count);
            MGroupService.getInstance().save(group,true);
        }

        return false;
    }
}
