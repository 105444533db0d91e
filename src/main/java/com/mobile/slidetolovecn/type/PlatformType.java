/*
 * Integer codes 0 to 3 for the login platform: mobile or one of three social services.
 */
package com.mobile.slidetolovecn.type;

public class PlatformType {
    public final static int MOBILE = 0;
    public final static int WECHAT = 1;
    public final static int QQ = 2;
    public final static int WEIBO = 3;
}
