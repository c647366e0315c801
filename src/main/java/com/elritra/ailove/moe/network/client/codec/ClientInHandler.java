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
        // A dropped connection reaches the failure path; one the client has already let go of
        // (closed before a new connect, on logout or after an error) must not tear down its
        // successor.
        if (ClientManager.getClient().isCurrentChannel(ctx.channel())) {
            ClientManager.getClient().connectOnFailure(NettyClient.ConnectFailure.Physical);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Closing here also fires channelInactive, but only after disconnect has let the channel
        // go, so the reconnect is requested once, below.
        ctx.close();
        MLog.e(cause.toString());
        ClientManager.getClient().disconnect(NettyClient.ClientDisconnectState.DISCONNECT);
        ClientManager.getClient().connectOnFailure(NettyClient.ConnectFailure.Exception);
    }


}
