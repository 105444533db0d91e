/*
 * String codes for store item categories; the values skip 2 and 3.
 */
package com.mobile.slidetolovecn.type;

public class ItemCategoryType {
    public final static String LIVE_CHAT = "1";
    public final static String COIN = "4";
    public final static String LIKE_ME = "5";
    public final static String VIDEO = "6";
}
