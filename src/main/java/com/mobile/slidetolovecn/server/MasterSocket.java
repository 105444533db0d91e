/*
 * Static helpers that build each kind of request with its type code and member number and send it
 * through the MasterServer singleton. Each call returns at once. If no session exists or its
 * channel is not writable, the request is dropped without any error.
 */
package com.mobile.slidetolovecn.server;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.server.masterdata.HeartBeatRequest;
import com.mobile.slidetolovecn.server.masterdata.MessageSendRequest;
import com.mobile.slidetolovecn.server.masterdata.SocketConnectRequest;
import com.mobile.slidetolovecn.server.masterdata.SocketDisconnectRequest;

public class MasterSocket {

    /**
     * Needs a logged-in user in AppData, because its member number is read directly.
     */
    public static void heartbeat() {
        HeartBeatRequest heartBeatRequest = new HeartBeatRequest();

        heartBeatRequest.setMsgType(MasterServerMsgType.HEART_BEAT);
        heartBeatRequest.setOwn_no(AppData.getInstance().getUser().getMem_no());

        MasterServer.getInstance().send(heartBeatRequest);
    }

    /**
     * Identifies the connection by the current member's number and, like heartbeat, needs a
     * logged-in user.
     */
    public static void connect() {
        SocketConnectRequest connectRequest = new SocketConnectRequest();

        connectRequest.setMsgType(MasterServerMsgType.CONNECT);
        connectRequest.setOwn_no(AppData.getInstance().getUser().getMem_no());

        MasterServer.getInstance().send(connectRequest);
    }

    /**
     * Does nothing when no user is logged in. The member number is sent as the integer userSeq, so
     * a non-numeric mem_no makes Integer.parseInt throw NumberFormatException.
     */
    public static void disconnect() {
        if(AppData.getInstance().getUser() == null)
            return;
        SocketDisconnectRequest disconnectRequest = new SocketDisconnectRequest();

        disconnectRequest.setMsgType(MasterServerMsgType.DISCONNECT);
        disconnectRequest.setUserSeq(Integer.parseInt(AppData.getInstance().getUser().getMem_no()));
        MasterServer.getInstance().send(disconnectRequest);
    }

    /**
     * Every argument is copied into the request unchanged; a reply that carries this same type
     * code is handled in MasterSession.onMessageReceived.
     */
    public static void messageSend(String ownNo,
                                   String dstNo,
                                   String content,
                                   String room_type,
                                   String send_type,
                                   String send_type_no) {
        MessageSendRequest sendRequest = new MessageSendRequest();

        sendRequest.setMsgType(MasterServerMsgType.MESSAGE_SEND_REQUEST);
        sendRequest.setOwn_no(ownNo);
        sendRequest.setDst_no(dstNo);
        sendRequest.setContent(content);
        sendRequest.setRoom_type(room_type);
        sendRequest.setSend_type(send_type);
        sendRequest.setSend_type_no(send_type_no);

        MasterServer.getInstance().send(sendRequest);
    }
}
