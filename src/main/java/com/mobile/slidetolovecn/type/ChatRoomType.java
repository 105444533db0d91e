/*
 * String codes that tell the two kinds of chat room apart.
 */
package com.mobile.slidetolovecn.type;

public class ChatRoomType {
    public final static String INTRODUCE_CHAT = "1"; // 핵심인증
    public final static String LIVE_CHAT = "2";
}
