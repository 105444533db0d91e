/*
 * Integer codes for the action taken on a viewed profile, like or pass.
 */
package com.mobile.slidetolovecn.type;

public class ProfileViewType {
    public static final int LIKE = 1;
    public static final int PASS = 2;
}
