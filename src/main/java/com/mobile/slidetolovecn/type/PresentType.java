/*
 * String codes for whether a present is sent in a chat or an introduction.
 */
package com.mobile.slidetolovecn.type;

public class PresentType {
    public final static String CHATTING = "C";
    public final static String INTRODUCE = "I";
}
