/*
 * String codes for distribution stores; 3 is skipped, so the values are identifiers, not indices.
 */
package com.mobile.slidetolovecn.type;

public class StoreType {
    public final static String GOOGLE = "1";
    public final static String ONESTORE = "2";
    public final static String THREE_SIX_ZERO = "4";
    public final static String EUNG_YONG_BO = "5";
    public final static String BAIDU = "6";
}
