/*
 * String codes for gender; NONE is the empty string for no selection.
 */
package com.mobile.slidetolovecn.type;

public class Gender {
    public final static String MAN = "M";
    public final static String WOMAN = "F";
    public final static String NONE = "";
}
