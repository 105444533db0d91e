// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.exception): a failure in a call.
package com.quickblox.videochat.webrtc.exception;

public class QBRTCException extends Exception {

	public QBRTCException(String message) {
		super(message);
	}
}
