/*
 * Encrypts each outgoing string and forwards it as hex text, the form InDecodeHandler decodes on
 * the way in.
 */
package com.elritra.ailove.moe.network.client.codec;

import com.elritra.ailove.moe.network.utils.EncryptionTool;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

public class OutEncodeHandler extends ChannelOutboundHandlerAdapter {

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // getBytes uses the platform default charset, matching new String on the decode side.
        byte[] bytes = ((String)msg).getBytes();
        bytes = encrypt(bytes);
        super.write(ctx, ByteBufUtil.hexDump(bytes), promise);
    }
    private byte[] encrypt(byte[] data){
       return EncryptionTool.encrypt(data);
    }
}
