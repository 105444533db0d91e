/*
 * String codes sent for the kind of authentication request being made.
 */
package com.mobile.slidetolovecn.type;

public class AuthType {
    public static final String CONF = "conf";
    public static final String SIGN = "sign";
    public static final String FIND = "find_idpw2";
}
