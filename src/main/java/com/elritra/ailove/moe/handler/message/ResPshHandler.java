/*
 * A push notice carries no payload used here. The handler only queues a sync task on ClientService
 * so that new messages get fetched.
 */
package com.elritra.ailove.moe.handler.message;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.HLog;

public class ResPshHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        HLog.e("msg-recv", " psh -----------");
        ClientService.addSyncTask();
        return true;
    }
}
