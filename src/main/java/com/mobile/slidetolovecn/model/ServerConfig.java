/*
 * Mutable host and port for the socket connection; until the setters run the host is null and the
 * port is 0.
 */
package com.mobile.slidetolovecn.model;

/**
 * Address of the chat socket server.
 */
public class ServerConfig {
	private String socketIp;
	private int socketPort;

	public String getSocketIp() {
		return socketIp;
	}

	public void setSocketIp(String socketIp) {
		this.socketIp = socketIp;
	}

	public int getSocketPort() {
		return socketPort;
	}

	public void setSocketPort(int socketPort) {
		this.socketPort = socketPort;
	}
}
