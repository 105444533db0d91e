// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): what the client reports about its sessions.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.Map;

/**
 * QBRTCSession here has no answer timeout, so it never calls onUserNotAnswer, unlike the SDK.
 */
public interface QBRTCClientSessionCallbacks {
	void onReceiveNewSession(QBRTCSession session);

	void onUserNotAnswer(QBRTCSession session, Integer userID);

	void onUserNoActions(QBRTCSession session, Integer userID);

	void onCallAcceptByUser(QBRTCSession session, Integer userID, Map<String, String> userInfo);

	void onCallRejectByUser(QBRTCSession session, Integer userID, Map<String, String> userInfo);

	void onReceiveHangUpFromUser(QBRTCSession session, Integer userID, Map<String, String> userInfo);

	void onSessionStartClose(QBRTCSession session);

	void onSessionClosed(QBRTCSession session);
}
