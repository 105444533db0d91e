/*
 * Integer codes from 1 to 10 naming screens and dialogs, used to say where an intent came from or
 * should lead; each value is distinct, so any of them can serve as a request code.
 */
package com.mobile.slidetolovecn.type;

public class IntentType {
    public final static int PRESENT_ACTIVITY = 1;
    public final static int PURCHASE_DIALOG = 2;
    public final static int CHAT_ACTIVITY = 3;
    public final static int INTRO_ACTIVITY = 4;
    public final static int USER_PROFILE = 5;
    public final static int LIME_ME = 6;
    public final static int CHAT_LIST = 7;
    public final static int MY_PROFILE = 8;
    public final static int INTRODUCE_LIST = 9;
    public final static int MY_PROFILE_DETAIL = 10;
}
