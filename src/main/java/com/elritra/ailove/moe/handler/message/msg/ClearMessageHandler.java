/*
 * Wipes local chat data on a clear command. It drops the sticky AtMessage event and posts
 * CLEAR_ALL_MESSAGE on LiveDataBus so observers can clear their views. It then deletes every
 * stored message and room. Both flags are off, so handle posts nothing further.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.bean.AtMessage;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.HLog;

import org.greenrobot.eventbus.EventBus;

public class ClearMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public ClearMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage mMessage) {
        HLog.i("RECV_MESSAGE", "type 150 清理消息" + getClass().getName() + ": " + mMessage);

        System.out.println(" room id = " + MoeRoomDao.getCurrentRoomID());

        EventBus.getDefault().removeStickyEvent(AtMessage.class);

        // Posted before the deletes below.
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name()).postValue("");

        MMessageService.getInstance().deleteAll();
        MRoomService.getInstance().deleteAll();

        return false;
    }

}
