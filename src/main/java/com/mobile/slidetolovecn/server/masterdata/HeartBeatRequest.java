/*
 * Keep-alive request; adds own_no to the msgType inherited from RequestRoot.
 */
package com.mobile.slidetolovecn.server.masterdata;

public class HeartBeatRequest extends RequestRoot {
    private String own_no;

    public void setOwn_no(String own_no) {
        this.own_no = own_no;
    }
}
