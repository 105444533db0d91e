// Stand-in for the WebRTC library the QuickBlox video-call SDK ships (org.webrtc): draws a track into a view; no video is drawn.
package org.webrtc;

import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

public class VideoRenderer {

	public VideoRenderer(QBRTCSurfaceView view) {
	}
}
