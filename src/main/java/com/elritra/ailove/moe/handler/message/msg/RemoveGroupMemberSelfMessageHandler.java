/*
 * Handles removal of the current user from a group, where the message content is the group id. If
 * that group is the room currently open, an empty value is posted on the OUT_GROUP LiveDataBus key
 * before any local data is removed. Then the group, its message list and its room entry are
 * deleted.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.HLog;

public class RemoveGroupMemberSelfMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public RemoveGroupMemberSelfMessageHandler(){
        notifyChatActivity =false;
        updateRoom=false;
    }



    @Override
    public boolean process(MMessage msg) {

        HLog.i("RECV_MESSAGE","type 14 处理删除库操作 "+getClass().getName() + ": " + msg);

        String groupid = msg.getContent();

        System.out.println(" room id = "+ MoeRoomDao.getCurrentRoomID());
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        if (TextUtils.equals(MoeRoomDao.getCurrentRoomID(),  groupid)){
            LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name()).postValue("");
        }

        MGroupService.getInstance().delete(groupid,true);
        MMessageService.getInstance().deleteMessageListById(groupid);
        MRoomService.getInstance().delete(groupid,true);
        return false;
    }
}
