/*
 * Static entry points: getClient hands out the single NettyClient, and initClient starts the sync
 * thread and the message-send provider.
 */
package com.elritra.ailove.moe.network.client;

import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.provider.MessageSendProvider;

public class ClientManager {

    public static NettyClient getClient() {
        return NettyClient.instance();
    }

    public static void initClient() {
        ClientService.startSync();//启动同步线程
        MessageSendProvider.start();
    }
}
