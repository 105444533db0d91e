/*
 * Callbacks through which MasterSession reports connection events and received messages;
 * MasterSession ignores the boolean results, and some error reports pass null.
 */
package com.mobile.slidetolovecn.server;

import com.mobile.slidetolovecn.server.masterdata.ResponseRoot;

import org.jboss.netty.channel.ExceptionEvent;

public interface SessionListener {

    public boolean onConnected();

    public boolean onDisconnected();

    public boolean onReceived(ResponseRoot response);

    public boolean onException(ExceptionEvent e);

    public void onServerFail(ResponseRoot responseRoot);
}
