/*
 * Disconnect request; it names the member by an int userSeq, not by own_no.
 */
package com.mobile.slidetolovecn.server.masterdata;

public class SocketDisconnectRequest extends RequestRoot {
    private int userSeq;

    public void setUserSeq(int userSeq) {
        this.userSeq = userSeq;
    }
}
