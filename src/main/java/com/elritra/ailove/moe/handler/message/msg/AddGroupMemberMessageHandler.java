/*
 * Applies a group-invite message whose recipient is the group id and whose content is JSON with
 * total_count and memberMapList. It first makes sure the group is stored, fetching its profile
 * from the server when missing, then updates the member count. If the current user is among the
 * new members, the whole member list is reloaded. Otherwise each listed member is saved and gets a
 * local join notice, which updates the room and reaches the open chat. One member-list UI refresh
 * follows the loop.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.util.Log;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.utils.HLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 邀请群群成员
 */
public class AddGroupMemberMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public AddGroupMemberMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage mMessage) {
        HLog.i("RECV_MESSAGE", getClass().getName() + ": " + mMessage);
        String gid = mMessage.getToId();

        MGroup group = MGroupService.getInstance().find(gid);
        if (group == null) {
            // A blocking request with a 15000 timeout; if no response comes back, group stays null
            // and the method returns false below.
            CommandFeature ft = ClientService.getGroupProfileV2(gid, 15000);
            if (ft.hasResponse()) {
                MGroup mGroup = GroupTransfrom.parse(ft.getResponse());
                MGroupService.getInstance().save(mGroup, true);
                // Reads the group back from the service after saving rather than using the parsed
                // object.
                group = MGroupService.getInstance().find(gid);
            }
        }

        // With neither a local nor a fetched group, nothing from the message is applied.
        if (group == null) return false;

        Map<String, Object> content = JsonUtils.toMap(mMessage.getContent());
        int total_count = MapUtils.getIntValue(content, "total_count");
        group.setTotalCount(total_count);
        MGroupService.getInstance().save(group, true);
        List<Map<String, Object>> memberMapList = (List<Map<String, Object>>) content.get("memberMapList");

        // Indexes members by mid only to test whether the current user is among them; a duplicate
        // mid keeps the last entry.
        Map<String, Map<String, Object>> membersList = new HashMap<>();
        for (Map<String, Object> map : memberMapList) {
            membersList.put(MapUtils.getString(map, "mid"), map);
        }

        // Returns before the per-member loop, so no join notices are written in this case.
        if (membersList.containsKey(UserInfoBean.getId())) {
            // 被拉进新的群, 重新加载群成员
            GroupMemberProvider.LoadGroupMember(group);
            return false;
        }

        for (Map<String, Object> map : memberMapList) {
            String mid = MapUtils.getString(map, "mid");
            String name = MapUtils.getString(map, "name");
            String head = MapUtils.getString(map, "head");

            MGroupMember member = new MGroupMember();
            member.setGrade(MapUtils.getIntValue(map, "grade"));
            member.setMid(mid);
            member.setName(name);
            member.setGid(gid);
            member.setAvatar(head);

            // Saved with false, unlike the group saves above; the single postUI(true) after the
            // loop does the refresh.
            MGroupMemberService.getInstance().save(member, false);

            MMessage infoMsg = new MMessage();
            infoMsg.setState(2);
            infoMsg.setMid("and-" + UUID.randomUUID().toString());
            infoMsg.setToId(mMessage.getToId());
            infoMsg.setMsgType(-10);
            // Type 2 makes notifyChatActivity route the notice to the group id.
            infoMsg.setType(2);
            infoMsg.setFromId(UserInfoBean.getId());
            infoMsg.setIndexKey(mMessage.getToId());
            String msg = name + " 加入群组";
            infoMsg.setContent(msg);
            infoMsg.setMextFromAvatar(head);
            infoMsg.setMextFromName(mMessage.getMextFromName());
            infoMsg.setTime(System.currentTimeMillis());
            MMessageService.getInstance().save(infoMsg);

            Log.i("RECV_MESSAGE", infoMsg.toString());

            // Called directly because both flags are off. Each notice updates the room entry, so
            // the last notice written ends up as the room's latest.
            updateRoom(infoMsg);

            notifyChatActivity(infoMsg);

        }

        MGroupMemberService.getInstance().postUI(true);

        return false;
    }

}
