/*
 * Applies a batch of synced messages. For each room in the command's msgs map it parses every
 * message, drops ids already seen, and passes the rest to MsgHandlerManager by message type. After
 * the batch it posts one room-list refresh and then reports the lvs map back through
 * ClientService.syncFin.
 */
package com.elritra.ailove.moe.handler.message;

import android.util.LruCache;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.handler.message.msg.MsgHandlerManager;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.HLog;

import java.util.List;
import java.util.Map;

public class ResSyncHandler extends BaseHandler {

    /**
     * Static and shared by every sync; holds up to 10000 seen message ids and evicts the least
     * recently used, so a very old id can pass the filter again.
     */
    public static volatile LruCache<String, Boolean> msgIdFilter = new LruCache<>(10000);

    /**
     * Synchronized so the get-then-put pair is atomic. It returns true only the first time an id
     * is seen: for example "a" gives true, then "a" again gives false.
     */
    public static synchronized boolean checkFilter(String msgId) {
        if (msgIdFilter.get(msgId) != null) {
            return false;
        } else {
            msgIdFilter.put(msgId, true);
            return true;
        }
    }


    @Override
    public boolean process(Command command) {
        HLog.i("RECV_COMMAND", getClass().getName() + ": " + command.toJSON());
        Map<String, List<Map<String, Object>>> msgs = command.getParam("msgs", Map.class);
        Map<String, String> levels = command.getParam("lvs", Map.class);

        for (String roomid : msgs.keySet()) {
            List<Map<String, Object>> mListMessage = msgs.get(roomid);
            handleMessage(roomid, mListMessage);
        }

        // Posted once per batch rather than once per message.
        postUI();

        ClientService.syncFin(levels);

        return true;
    }

    private void handleMessage(String roomid, List<Map<String, Object>> mListMessage) {
        for (Map<String, Object> msg : mListMessage) {
            MMessage message = ModelParser.parseMessage(roomid, msg);
            if (checkFilter(message.getMid())) {
                MsgHandlerManager.execute(message);
            }
        }
    }

    private void postUI() {
        LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue(new Command());
    }
}
