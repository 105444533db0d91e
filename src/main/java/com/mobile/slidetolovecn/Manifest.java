/*
 * Exposes one constant: the package's custom permission name for MIPUSH_RECEIVE.
 */
package com.mobile.slidetolovecn;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.mobile.slidetolovecn.permission.MIPUSH_RECEIVE";
    }
}
