// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.view): the local microphone track; it carries no sound.
package com.quickblox.videochat.webrtc.view;

public class QBRTCAudioTrack {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
