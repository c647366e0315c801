package com.elritra.ailove.moe.network.client.codec;

import com.elritra.ailove.moe.handler.HandlerManager;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.client.feature.CommandFeatureManager;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.utils.MLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ClientInHandler extends ChannelInboundHandlerAdapter {
    public static final String TAG = "TCP-Physic";
    public static final String TAGR = "TCP-RECE";

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // Inbound messages arrive here already decrypted to a JSON string by InDecodeHandler, so
        // the cast holds only when that handler sits earlier in the pipeline.
        Command cmd = Command.parse((String) msg);
        ImClient.log(TAGR, cmd.toJSON());
        // Any pending request waiting on the same packID is completed before the general handlers
        // run.
        CommandFeatureManager.addCommandFeatureResponse(cmd);
        HandlerManager.execute(cmd, true);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        ImClient.log(TAG, "connect");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        ImClient.log(TAG, "dis connect:channelInactive");
        // Every physical disconnect, including one after exceptionCaught closes the channel,
        // reaches this failure path.
        ClientManager.getClient().connectOnFailure(NettyClient.ConnectFailure.Physical);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Closing here also fires channelInactive, so a reconnect request is raised twice for one
        // error.
        ctx.close();
        MLog.e(cause.toString());
        ClientManager.getClient().disconnect(NettyClient.ClientDisconnectState.DISCONNECT);
        ClientManager.getClient().connectOnFailure(NettyClient.ConnectFailure.Exception);
    }


}
