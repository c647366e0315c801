/*
 * Handles the server's reply to a message this client sent. It looks up the stored message by its
 * msgid and marks it confirmed or failed. It then posts the changed messages as a sticky EventBus
 * list for the chat screen. On failure it also stores a local notice in the same room that carries
 * the server's reason text. Replies of type 7, and replies whose msgid is not stored locally, stop
 * early and return false.
 */
package com.elritra.ailove.moe.handler.message;

import android.util.Log;

import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;

public class ResMsgHandler extends BaseHandler {

    @Override
    public boolean process(Command command) {
        String msgid = command.getStringParam("msgid");
        Log.i("SEND_MSG", "ResMsg 收到了消息发送返回值; msgid: " + msgid);
        // Type 7 replies return before any lookup, so no stored message changes state for them.
        if (command.getIntParam("type") == 7) {
            return false;
        }

        MMessage mMessage = MMessageService.getInstance().find(msgid);
        if (mMessage == null) return false;

        if (command.getBooleanParam("result")) {
            Log.i("SEND_MSG", "ResMsg 消息发送成功确认; msgid: " + msgid);
            // State 2 is the value the queued 15-second check treats as confirmed, so once it is
            // saved here that check leaves the message alone.
            mMessage.setState(2);
            MMessageService.getInstance().save(mMessage);

            EventBus.getDefault().postSticky(ListUtils.toList(mMessage));
            return false;
        } else {
            String msg = command.getStringParam("msg");
            Log.i("SEND_MSG", "ResMsg 消息发送失败确认; msgid: " + msgid + ", 原因: " + msg);

            // State 4 is the same value the 15-second timeout writes for sends that get no
            // confirmation.
            mMessage.setState(4);
            MMessageService.getInstance().save(mMessage);

            // The notice gets a fresh id and is keyed by the original recipient, so it lands in
            // the same conversation; its sender is the current user.
            MMessage msgMessage = new MMessage();
            msgMessage.setState(2);
            msgMessage.setMid(IDGenerate.create());
            msgMessage.setToId(mMessage.getToId());
            msgMessage.setMsgType(-10);
            msgMessage.setFromId(UserInfoBean.getId());
            msgMessage.setIndexKey(mMessage.getToId());
            msgMessage.setContent(msg);
            msgMessage.setMextFromAvatar(mMessage.getMextFromAvatar());
            msgMessage.setMextFromName(mMessage.getMextFromName());
            msgMessage.setTime(System.currentTimeMillis());
            MMessageService.getInstance().save(msgMessage);

            // The reason is attached after saving, on the object that is posted below together
            // with the notice.
            mMessage.setTips(msg);

            // The failed original and the notice go out as one list, so the screen can update both
            // together.
            EventBus.getDefault().postSticky(ListUtils.toList(mMessage, msgMessage));

            return true;
        }
    }

}
