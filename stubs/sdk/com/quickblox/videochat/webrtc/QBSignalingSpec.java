// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the signals a session sends.
package com.quickblox.videochat.webrtc;

public final class QBSignalingSpec {

	private QBSignalingSpec() {
	}

	public enum QBSignalCMD {
		CALL, ACCEPT, REJECT, HANG_UP
	}
}
