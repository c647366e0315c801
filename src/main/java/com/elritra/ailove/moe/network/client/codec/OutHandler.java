/*
 * Ends each outgoing string with CRLF, writes it as bytes and flushes immediately after every
 * write.
 */
package com.elritra.ailove.moe.network.client.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

public class OutHandler extends ChannelOutboundHandlerAdapter {


    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        msg = (String) msg + "\r\n";
        // The capacity is only a starting size: "ab\r\n" reserves 16 bytes, and the buffer grows
        // if needed.
        ByteBuf buffer = ctx.alloc().buffer(msg.toString().length() * 4);
        buffer.writeBytes(msg.toString().getBytes());

        ctx.write(buffer, promise);
        ctx.flush();
    }
}
