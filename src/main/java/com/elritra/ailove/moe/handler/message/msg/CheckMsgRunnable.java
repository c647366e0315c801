package com.elritra.ailove.moe.handler.message.msg;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckMsgRunnable implements Runnable {

    public static List<MMessage> queue = Collections.synchronizedList(new ArrayList<MMessage>());

    private static boolean started = false;

    @Override
    public void run() {
    }

    /**
     * Checks the oldest queued sent message; with an empty queue it sleeps 200 ms so a polling
     * loop does not spin.
     */
    private synchronized void process() {
        if (queue.size() == 0) {
            ThreadUtils.sleep(200);
            return;
        }
        MMessage mMessage = queue.get(0);
        if (mMessage == null) return;
        long time = mMessage.getTime();
        // messages without confirmation after 15 seconds are marked as failed
        if (System.currentTimeMillis() - time > 15000) {
            try {
                MMessage dbMSG = MMessageService.getInstance().find(mMessage.getMid());
                // A message already confirmed (state 2) is left as is; otherwise it is marked
                // failed (state 4).
                if (dbMSG != null && dbMSG.getState() != 2) {
                    dbMSG.setState(4);
                    MMessageService.getInstance().save(dbMSG);
                    if (TextUtils.equals(MoeRoomDao.getCurrentRoomID(), dbMSG.getToId())) {
                        EventBus.getDefault().postSticky(ListUtils.toList(mMessage));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The head is removed after a lookup failure too, so one bad entry cannot block the
            // queue.
            queue.remove(0);
        }
    }

    public static void addMessage(MMessage mMessage) {
    }

}
