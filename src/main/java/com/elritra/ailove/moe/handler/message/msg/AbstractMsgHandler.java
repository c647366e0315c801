/*
 * Template for per-type message handlers. handle runs beforeHandle and the subclass's process,
 * then optionally pushes the message to the open chat screen and updates its room list entry. Two
 * flags, set by subclasses in their constructors, choose those last two steps. handle always
 * returns true, whatever process returns.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.text.TextUtils;
import android.util.Log;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.dispatcher.AtDispatcher;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.HLog;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractMsgHandler implements IMsgHandler {
    /**
     * Both flags default to true; subclasses that send their own notices clear them.
     */
    protected boolean notifyChatActivity = true;
    protected boolean updateRoom = true;

    @Override
    public boolean handle(MMessage message) {
        beforeHandle(message);
        process(message);
        if (notifyChatActivity) notifyChatActivity(message);
        if (updateRoom) updateRoom(message);
        return true;
    }

    /**
     * Picks the room id. A group message uses the recipient, a one-to-one message the user sent
     * uses the recipient, and one the user received uses the sender. It returns true in every
     * case.
     */
    public boolean notifyChatActivity(MMessage mMessage) {
        // type 2: group message, the room is the group id
        if (mMessage.getType() == 2) {
            postBus(mMessage.getToId(), mMessage);
        } else {
            if (TextUtils.equals(UserInfoBean.getId(), mMessage.getFromId())) {
                postBus(mMessage.getToId(), mMessage);
            } else {
                postBus(mMessage.getFromId(), mMessage);
            }
        }
        return true;
    }

    private void postBus(String roomId, MMessage mMessage) {
        // Posts only when the chosen room is the one currently open; otherwise nothing reaches
        // EventBus.
        if (TextUtils.equals(MoeRoomDao.getCurrentRoomID(), roomId)) {
            Log.i("NOTIFY_RECV_MESSAGE", "post mMessage: " + mMessage);
            EventBus.getDefault().postSticky(ListUtils.toList(mMessage));
        }
    }

    public boolean updateRoom(MMessage mMessage) {

        // checkAt runs even when buildRoom returns null; the room is saved only when one was
        // built.
        MRoom mMessageRoom = ModelParser.buildRoom(mMessage);
        AtDispatcher.checkAt(mMessage);
        if (mMessageRoom != null) {
            MRoomService.getInstance().save(mMessageRoom, false);
            HLog.i("RECV_MESSAGE", getClass().getName() + "1  : " + mMessage);
            HLog.i("RECV_MESSAGE", getClass().getName() + "2  : " + mMessageRoom);
        }

        return true;
    }

    /**
     * A no-op hook; handle ignores its return value.
     */
    public boolean beforeHandle(MMessage mMessage) {
        return true;
    }

    public abstract boolean process(MMessage mMessage);
}
