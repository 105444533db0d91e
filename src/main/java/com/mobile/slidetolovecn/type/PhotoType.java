/*
 * String status codes for a photo: approved, waiting or denied.
 */
package com.mobile.slidetolovecn.type;

public class PhotoType {
    public final static String APPROVE = "A";
    public final static String WAIT = "W";
    public final static String DENY = "N";
}
