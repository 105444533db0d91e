/*
 * Integer constants named after coin-spending actions and time-limited passes; the values are not
 * consecutive or ordered by name, so callers must use the names rather than derive one from
 * another.
 */
package com.mobile.slidetolovecn.type;

public class CoinItem {
    public final static int SEND_PHOTO = 5;
    public final static int SEND_CALL = 10;
    public final static int MORE_USER_20 = 20;
    public final static int MORE_USER_50 = 45;
    public final static int CHANGE_HEART = 5;
    public final static int LIKE_ME_7DAY = 15;
    public final static int LIKE_ME_15DAY = 80;
    public final static int VIDEO_CALL_5DAY = 400;
    public final static int VIDEO_CALL_15DAY = 401;
}
