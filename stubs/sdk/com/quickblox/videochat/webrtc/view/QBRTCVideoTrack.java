// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.view): a video track; it carries no frames.
package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;

public class QBRTCVideoTrack {

	public void addRenderer(VideoRenderer renderer) {
	}
}
