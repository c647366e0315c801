/*
 * Registers reply, push and local handlers with HandlerExecutor in a static initializer, then
 * passes incoming commands to it after logging them. The registrations happen when HandlerManager
 * is initialized, for example by its first execute call, so dispatch through HandlerExecutor finds
 * these handlers only after that. Reply handlers go through addResHandler and are keyed as
 * res-name, while psh and the local actions are keyed by their own names.
 */
package com.elritra.ailove.moe.handler;

import android.util.Log;

import com.elritra.ailove.moe.handler.friend.ResFriendAddHandler;
import com.elritra.ailove.moe.handler.friend.ResUserFriendDelete;
import com.elritra.ailove.moe.handler.group.ResGroupProfileV2Handler;
import com.elritra.ailove.moe.handler.local.LocalPullBackMsgHandler;
import com.elritra.ailove.moe.handler.local.LocalVoiceDownloadHandler;
import com.elritra.ailove.moe.handler.message.ResMsgHandler;
import com.elritra.ailove.moe.handler.message.ResPshHandler;
import com.elritra.ailove.moe.handler.message.ResSyncFinHandler;
import com.elritra.ailove.moe.handler.message.ResSyncHandler;
import com.elritra.ailove.moe.handler.user.ResPingAuthHandler;
import com.elritra.ailove.moe.handler.user.ResUserInfoHandler;
import com.elritra.ailove.moe.handler.user.ResUserUpdatePasswordProfile;
import com.elritra.ailove.moe.network.utils.Command;

public class HandlerManager {

    static {
        //消息的处理
        HandlerExecutor.addResHandler("msg", new ResMsgHandler());
        // Group messages share the reply handling of direct messages, each through its own
        // ResMsgHandler instance.
        HandlerExecutor.addResHandler("gmsg", new ResMsgHandler());

        //好友新增的处理
        HandlerExecutor.addResHandler("friendAdd", new ResFriendAddHandler());

        //同步方法
        HandlerExecutor.addResHandler("sync", new ResSyncHandler());

        //同步完成
        HandlerExecutor.addResHandler("fin", new ResSyncFinHandler());

        //获取个人信息
        HandlerExecutor.addResHandler("userInfo", new ResUserInfoHandler());

        //ping 认证
        HandlerExecutor.addResHandler("ping", new ResPingAuthHandler());

        // Replies to the group profile, friend delete and password change requests.
        HandlerExecutor.addResHandler("groupProfileV2", new ResGroupProfileV2Handler());
        HandlerExecutor.addResHandler("friendDelete", new ResUserFriendDelete());
        HandlerExecutor.addResHandler("userUpdatePasswordProfile", new ResUserUpdatePasswordProfile());

        // Push commands arrive with action psh itself rather than as a res reply, so they use the
        // unprefixed key.
        HandlerExecutor.addHandler("psh", new ResPshHandler());

        HandlerExecutor.addHandler(Action.LOCAL_DOWNLOAD_VOICE_MSG, new LocalVoiceDownloadHandler());

        HandlerExecutor.addHandler(Action.LOCAL_PULL_BACK_MSG, new LocalPullBackMsgHandler());
    }

    public static void execute(Command command, boolean async) {

        // toJSON is called on the command before the executor's own null check, so command must be
        // non-null here.
        Log.i("msg-recv", command.toJSON());

        // Either way the handler's result is not returned to the caller.
        if (async) {
            HandlerExecutor.executeAsync(command);
        } else {
            HandlerExecutor.execute(command);
        }
    }

    public static class Action {
        public static String LOCAL_DOWNLOAD_VOICE_MSG = "local_download_voice_msg";
        public static String LOCAL_PULL_BACK_MSG = "local_pull_back_msg";
        public static String LOCAL_SAVE_MSG = "local_save_msg";

    }

}
