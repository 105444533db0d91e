/*
 * Holds the app's single socket session and forwards requests to it. initilize closes any earlier
 * session, creates a new one for the configured IP and port, attaches the listener and starts an
 * asynchronous connect. send and stopClient do nothing when no session exists.
 */
package com.mobile.slidetolovecn.server;

import com.mobile.slidetolovecn.model.ServerConfig;
import com.mobile.slidetolovecn.server.masterdata.RequestRoot;

public class MasterServer {
	private static MasterServer instance = new MasterServer();
	
	private MasterSession session;
	
	private MasterServer() {
		
	}
	
	public static MasterServer getInstance() {
		return instance;
	}
	
	public void initilize(ServerConfig serverConfig, SessionListener masterListener) {
		if(session != null)
			session.close();
		
		session = new MasterSession(serverConfig.getSocketIp(), serverConfig.getSocketPort());
		session.masterListener = masterListener;
		// Returns at once; the listener learns later whether the connection succeeded.
		session.connect();
	}
	
	public void stopClient() {
		if(session != null)
			session.close();
	}

	public MasterSession getSession() {
		return session;
	}

	public void setSession(MasterSession session) {
		this.session = session;
	}
	
	public void send(RequestRoot requestRoot) {
		if(session != null)
			session.send(requestRoot);
	}

}
