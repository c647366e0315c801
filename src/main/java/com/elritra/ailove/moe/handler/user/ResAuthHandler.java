/*
 * Handles the server's reply to a login request, and offers a helper that starts the loading done
 * after login.
 */
package com.elritra.ailove.moe.handler.user;

import com.blankj.utilcode.util.ActivityUtils;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.handler.message.msg.CheckMsgRunnable;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.activity.HomeActivity;

public class ResAuthHandler extends BaseHandler {
    public static String URL_REQUEST_ID;

    @Override
    public boolean process(Command cmd) {
        int code = cmd.getIntParam("code");
        ImClient.log("Tcp-login", "登录返回 - >" + code);
        // Any code other than 100 counts as failure: the client disconnects with the ResAuth
        // state, and the stored password is cleared and saved. If HomeActivity is in the stack,
        // the server's msg is also posted on the LOGOUT key.
        if (code != 100) {
            ClientManager.getClient().disconnect(false, NettyClient.ClientDisconnectState.ResAuth);
            AuthUser user = AuthUser.getAuthUser();
            user.setPassword("");
            user.save();
            if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
                LiveDataBus.get().with(ELiveDataBusKey.LOGOUT.name()).postValue(cmd.getStringParam("msg"));
            }
        }
        // Returns true whether the login succeeded or failed.
        return true;
    }

    /**
     * Requests the user info, adds the sync task, then runs CheckMsgRunnable on a new thread so
     * the caller is not blocked by it.
     */
    public static void loadUserInfo() {
        ClientService.getUserInfo();
        ClientService.addSyncTask();
        new Thread(new CheckMsgRunnable()).start();
    }
}
