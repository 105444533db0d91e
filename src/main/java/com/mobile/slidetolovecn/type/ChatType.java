/*
 * String codes for chat message content kinds, plus a separate pair marking a message as sent or
 * received; the two groups reuse "1" and "2".
 */
package com.mobile.slidetolovecn.type;

public class ChatType {
    public final static String MESSAGE = "1";
    public final static String PRESENT = "2";
    public final static String IMAGE = "3";
    public final static String VIDEO = "4";
    public final static String CALL = "5";
    public final static String AUDIO = "6";

    public final static String SEND = "1";
    public final static String RECIVE = "2";
}
