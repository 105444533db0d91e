package com.mobile.slidetolovecn.server.masterdata;

/**
 * Base of the requests sent on the chat socket; msgType (MasterServerMsgType) is also the frame's
 * 2-byte head.
 */
public class RequestRoot {
    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    /**
     * Set this before sending, since it also becomes the frame's 2-byte head.
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
