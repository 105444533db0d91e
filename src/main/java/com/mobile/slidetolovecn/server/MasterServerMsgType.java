package com.mobile.slidetolovecn.server;

/**
 * Two-character codes written in front of every frame. The decoder reads exactly two bytes for the
 * type, so each code must stay two ASCII characters.
 */
public class MasterServerMsgType {
    /* 연결 (Connect) */
    public static final String CONNECT                  = "00";

    /* 해지 (Disconnect) */
    public static final String DISCONNECT               = "01";

    /* 중복 (Duplicate Connection) */
    public static final String DUPLICATE_CONNECT        = "02";

    /* HeartBeat (PING/PONG) */
    public static final String HEART_BEAT               = "04";

    /* 메시지 송신 요청 (Sending Message Request)  */
    public static final String MESSAGE_SEND_REQUEST     = "31";

    /* 메시지 수신 통보 (Message Receiving Notification) */
    public static final String MESSAGE_RESPONSE         = "32";

}
