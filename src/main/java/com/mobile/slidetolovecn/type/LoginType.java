/*
 * String codes telling a phone-number login from a social-account login.
 */
package com.mobile.slidetolovecn.type;

public class LoginType {
    public final static String MOBILE = "C";
    public final static String SNS = "S";   // wechat, qq, weibo
}
