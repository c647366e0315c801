/*
 * Reverses the outbound encoding for each received frame: hex text is turned back into bytes,
 * decrypted, and passed on to the next inbound handler as a string.
 */
package com.elritra.ailove.moe.network.client.codec;

import com.elritra.ailove.moe.network.utils.EncryptionTool;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class InDecodeHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        String data = msg.toString();
        // CRLF has to be removed before decoding, since decodeHexDump rejects non-hex characters.
        data = data.replace("\r\n","");
        byte[] bytes = ByteBufUtil.decodeHexDump(data);
        bytes = decrypt(bytes);
        ctx.fireChannelRead(new String(bytes));
    }
    private byte[] decrypt(byte[] data){
        return EncryptionTool.decrypt(data);
    }

}
