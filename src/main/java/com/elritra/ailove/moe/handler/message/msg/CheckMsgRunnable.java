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

    /**
     * The checking loop. loadUserInfo starts a thread on every login, so only the first one keeps
     * looping; it then runs for the life of the process, checking the queue head every 200 ms.
     */
    @Override
    public void run() {
        synchronized (CheckMsgRunnable.class) {
            if (started) return;
            started = true;
        }
        while (true) {
            boolean waiting = queue.size() > 0;
            process();
            // process returns at once while the oldest message is still inside its 15 seconds.
            if (waiting) {
                ThreadUtils.sleep(200);
            }
        }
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
                        EventBus.getDefault().postSticky(ListUtils.toList(dbMSG));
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

    /**
     * Queues a message just sent (state 1, time = send time) so the loop marks it failed if no
     * confirmation has come 15 seconds later.
     */
    public static void addMessage(MMessage mMessage) {
        queue.add(mMessage);
    }

}
