/*
 * Turns each outgoing RequestRoot into wire bytes: its type code, then its Gson JSON, then a
 * newline. A heartbeat, for example, becomes "04{...}\n". Both strings are converted to bytes with
 * the platform default charset.
 */
package com.mobile.slidetolovecn.server;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.server.masterdata.RequestRoot;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class MessageEncoder extends OneToOneEncoder {

    Gson gson = new Gson();

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel,
                            Object msg) throws Exception {
        // Any outgoing object that is not a RequestRoot fails this cast with a ClassCastException.
        RequestRoot requestRoot = (RequestRoot) msg;
        byte[] jsonBytes = (gson.toJson(requestRoot) + "\n").getBytes();
        ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
        buf.writeBytes(requestRoot.getMsgType().getBytes());
        buf.writeBytes(jsonBytes);
        return buf;
    }
}
