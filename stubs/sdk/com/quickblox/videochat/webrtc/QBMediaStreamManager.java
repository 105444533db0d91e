// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the local tracks of a session.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.view.QBRTCAudioTrack;

public class QBMediaStreamManager {
	private final QBRTCAudioTrack localAudioTrack = new QBRTCAudioTrack();

	public QBRTCAudioTrack getLocalAudioTrack() {
		return localAudioTrack;
	}
}
