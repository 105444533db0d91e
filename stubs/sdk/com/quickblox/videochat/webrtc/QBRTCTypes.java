// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the kinds of call.
package com.quickblox.videochat.webrtc;

public final class QBRTCTypes {

	private QBRTCTypes() {
	}

	public enum QBConferenceType {
		/**
		 * No QB_CONFERENCE_TYPE_AUDIO, which QuickBlox has.
		 */
		QB_CONFERENCE_TYPE_VIDEO
	}
}
