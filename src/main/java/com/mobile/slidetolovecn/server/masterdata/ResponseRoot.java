package com.mobile.slidetolovecn.server.masterdata;

/**
 * Base of the messages received on the chat socket. MasterSession dispatches on msgType, so the
 * server puts it in the JSON body too.
 */
public class ResponseRoot {
    /**
     * No setter: the value comes from the JSON body, so a body without msgType leaves it null.
     */
    private String msgType;

    public String getMsgType() {
        return msgType;
    }
}
