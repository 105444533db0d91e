/*
 * Integer codes for the chat list's normal and edit modes.
 */
package com.mobile.slidetolovecn.type;

public class ChatListType {
    public final static int NORMAL = 0;
    public final static int EDIT = 1;
}
