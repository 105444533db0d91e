/*
 * Outgoing chat message, filled only through setters and serialized with RequestRoot's msgType
 * into the frame body; the server's answer comes back as a MessageSendResponse.
 */
package com.mobile.slidetolovecn.server.masterdata;

public class MessageSendRequest extends RequestRoot {
    private String own_no;
    private String dst_no;
    private String content;
    private String room_type;
    /**
     * Content kind as in Chat and Push, where "4" marks a video call.
     */
    private String send_type;
    private String send_type_no;

    public void setOwn_no(String own_no) {
        this.own_no = own_no;
    }

    public void setDst_no(String dst_no) {
        this.dst_no = dst_no;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public void setSend_type_no(String send_type_no) {
        this.send_type_no = send_type_no;
    }
}
