/*
 * Receives upstream Netty events on the message connection and hands them to the owning
 * MasterSession. Each received buffer is treated as one whole message: a two-character type code
 * followed by a JSON body. Gson parses the body into the class for that code, and the result goes
 * to onMessageReceived. Disconnects are routed to the session attached to the channel, while
 * exceptions go to the session MasterServer currently holds.
 */
package com.mobile.slidetolovecn.server;

import android.util.Log;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.server.masterdata.MessageResponse;
import com.mobile.slidetolovecn.server.masterdata.MessageSendResponse;
import com.mobile.slidetolovecn.server.masterdata.ResponseRoot;

import java.util.Calendar;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class MasterSessionHandler extends SimpleChannelUpstreamHandler {

    private Gson gson;

    public MasterSessionHandler() {
        gson = new Gson();
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        super.handleUpstream(ctx, e);
    }

    /**
     * Left empty, so a successful connection is reported only by the connect future listener in
     * MasterSession.
     */
    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        super.channelDisconnected(ctx, e);
        Channel c = e.getChannel();
        Object attachment = c.getAttachment();
        // The attachment is set in MasterSession.connect, and the instanceof test also rules out
        // null.
        if(attachment != null && attachment instanceof MasterSession) {
            MasterSession masterSession = (MasterSession)attachment;
            masterSession.onDisconnected();
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

        // Assumes the pipeline delivers a ChannelBuffer holding exactly one message.
        ChannelBuffer b = (ChannelBuffer) e.getMessage();
        Channel c = e.getChannel();
        MasterSession masterSession = (MasterSession)e.getChannel().getAttachment();

        Calendar.getInstance().getTimeInMillis();

        // first two bytes carry the message type, the rest is the JSON body
        if(b.readableBytes() < 2) {
            // Fewer than two bytes cannot hold a type code, so the data is discarded.
            b.clear();
            return;
        }
        byte[] head = new byte[2];
        // For the input "32{...}", head receives "32" and buf the JSON that follows; a message of
        // exactly two bytes leaves buf empty.
        byte[] buf = new byte[b.readableBytes() - 2];
        b.readBytes(head);
        b.readBytes(buf);
        // Both byte arrays are decoded with the platform default charset.
        String msgType = new String(head);
        String jsonStr = new String(buf);
        Log.i("SOCKET Rcv", "jsonStr: " + jsonStr);

        b.clear();

        Calendar.getInstance().getTimeInMillis();

        // CONNECT, DISCONNECT and DUPLICATE_CONNECT parse into the base ResponseRoot, and the two
        // message codes parse into the subclasses MasterSession casts back to. Any other code,
        // such as a HEART_BEAT reply, is logged but not passed on.
        if(MasterServerMsgType.CONNECT.equals(msgType)) {
            masterSession.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
        } else if(MasterServerMsgType.DISCONNECT.equals(msgType)) {
            masterSession.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
        } else if(MasterServerMsgType.MESSAGE_RESPONSE.equals(msgType)) {
            masterSession.onMessageReceived(gson.fromJson(jsonStr, MessageResponse.class));
        } else if(MasterServerMsgType.MESSAGE_SEND_REQUEST.equals(msgType)) {
            masterSession.onMessageReceived(gson.fromJson(jsonStr, MessageSendResponse.class));
        } else if(MasterServerMsgType.DUPLICATE_CONNECT.equals(msgType)) {
            masterSession.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // Looks the session up through MasterServer rather than through the channel attachment, so
        // the report goes to whichever session is current.
        MasterSession session = MasterServer.getInstance().getSession();
        if(session != null && session instanceof MasterSession) {
            session.onException(e);
        }
    }
}
