/*
 * Integer states for the service: none, background, foreground, and 99 for stopped.
 */
package com.mobile.slidetolovecn.type;

public class ServiceType {
    public final static int SERVICE_NONE = 0;
    public final static int SERVICE_BACK = 1;
    public final static int SERVICE_FORE = 2;
    public final static int SERVICE_STOP = 99;
}
