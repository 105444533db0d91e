package com.mobile.slidetolovecn.server.masterdata;

import com.mobile.slidetolovecn.model.Chat;

/**
 * Answer to a sent message (type 31): status 1 ok with the stored message in msgContent, 2 or 3
 * refused with err_msg.
 */
public class MessageSendResponse extends ResponseRoot {
    /**
     * An int, so a missing status reads as 0, which is neither ok (1) nor refused (2 or 3).
     */
    private int status;
    private String err_msg;
    private Chat msgContent;

    public int getStatus() {
        return status;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * Only meaningful when status is 1.
     */
    public Chat getMsgContent() {
        return msgContent;
    }
}
