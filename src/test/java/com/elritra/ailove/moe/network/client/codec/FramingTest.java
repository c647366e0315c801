/*
 * Sends a Command through the outbound handlers of NettyClient's pipeline and then through a
 * line-delimited inbound chain, both on EmbeddedChannels with no network. The content holds
 * "\r\n", which is also the frame delimiter. Passing therefore shows that the outbound encoding
 * stops it from ending the frame early.
 */
package com.elritra.ailove.moe.network.client.codec;

import static org.junit.Assert.assertEquals;

import com.elritra.ailove.moe.network.utils.Command;

import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/** The TCP framing of NettyClient's pipeline: a Command written out comes back whole on the other side. */
public class FramingTest {

    @Test
    public void commandSurvivesTheWireFraming() {
        // Outbound handlers run from last to first, so OutEncodeHandler sees the JSON string first
        // and StringEncoder turns the result into bytes last.
        EmbeddedChannel out = new EmbeddedChannel(new StringEncoder(CharsetUtil.UTF_8), new OutHandler(), new OutEncodeHandler());
        EmbeddedChannel in = new EmbeddedChannel(
                new DelimiterBasedFrameDecoder(8192, Unpooled.copiedBuffer("\r\n".getBytes())),
                new StringDecoder(CharsetUtil.UTF_8), new InDecodeHandler());
        Command sent = new Command("msg").setParam("content", "你好\r\nworld").setParam("toid", "42");

        out.writeOutbound(sent.toJSON());
        ByteBuf wire = out.readOutbound();
        String line = wire.toString(CharsetUtil.UTF_8);
        // The only "\r\n" on the wire is the final two characters, because the one inside the
        // content was encoded. So the delimiter decoder, limited to 8192 bytes, yields exactly one
        // frame.
        assertEquals(line.length() - 2, line.indexOf("\r\n"));
        in.writeInbound(wire);

        Command read = Command.parse((String) in.readInbound());
        assertEquals("msg", read.getAction());
        assertEquals("你好\r\nworld", read.getStringParam("content"));
        assertEquals("42", read.getStringParam("toid"));
    }
}
