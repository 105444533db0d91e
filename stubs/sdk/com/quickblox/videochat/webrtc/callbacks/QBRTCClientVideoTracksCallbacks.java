// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): the video tracks of a session.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

public interface QBRTCClientVideoTracksCallbacks {
	void onLocalVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack localVideoTrack);

	void onRemoteVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack remoteVideoTrack, Integer userID);
}
