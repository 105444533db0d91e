package com.mobile.slidetolovecn.server.masterdata;

import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.Message;

/**
 * A message relayed to this member (type 32): the room and the push.
 */
public class MessageResponse extends ResponseRoot {
    private ChatRoom rInfo;
    private Message msgInfo;

    /**
     * Spelled getrInfo to match the rInfo field. The field is filled by name from the JSON, so
     * renaming it breaks parsing.
     */
    public ChatRoom getrInfo() {
        return rInfo;
    }

    public Message getMsgInfo() {
        return msgInfo;
    }
}
