/*
 * Applies a group profile update to a locally stored group and saves it. The content is JSON with
 * total_count at the top level and the other fields under a nested group object. A group that is
 * not stored locally is skipped, and the handler returns false.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.bean.TopMessage;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.utils.HLog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新群信息
 */
public class UpdateGroupProfileMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public UpdateGroupProfileMessageHandler(){
        notifyChatActivity =false ;
        updateRoom=false;
    }

    @Override
    public boolean process(MMessage msg) {

        HLog.i("RECV_MESSAGE",getClass().getName() + ": " + msg);

        String groupId = msg.getToId();
        MGroup group = MGroupService.getInstance().find(groupId);
        if(group == null){
            return false;
        }
        String jsonString = msg.getContent();
        Map<String,Object> tmp = JsonUtils.toMap(jsonString);
        Map<String,Object> map = MapUtils.getMap(tmp,"group");
        int total_count = MapUtils.getIntValue(tmp,"total_count");
        group.setTotalCount(total_count);
        group.setName(MapUtils.getString(map,"name"));
        // Flags arrive as integers, and only the value 1 becomes true; 0 or any other number gives
        // false.
        group.setBanned(1 == MapUtils.getIntValue(map,"banned"));
        group.setBannedAddFriend(1 == MapUtils.getIntValue(map,"bannedAddFriend"));
        group.setAnnouncement(MapUtils.getString(map,"announcement"));
        group.setMakeTop(1 == MapUtils.getIntValue(map,"top"));
        MGroupService.getInstance().save(group,true);
        // When the group is marked as top, a sticky TopMessage is posted on the default EventBus
        // after the save, so subscribers that register later still receive it.
        if(group.getMakeTop()){
            EventBus.getDefault().postSticky(new TopMessage(group));
        }
        return false;
    }
}
