// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): the connection to the other party of a session.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.exception.QBRTCException;

public interface QBRTCSessionConnectionCallbacks {
	void onStartConnectToUser(QBRTCSession session, Integer userID);

	void onConnectedToUser(QBRTCSession session, Integer userID);

	void onConnectionClosedForUser(QBRTCSession session, Integer userID);

	void onDisconnectedFromUser(QBRTCSession session, Integer userID);

	void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userID);

	void onConnectionFailedWithUser(QBRTCSession session, Integer userID);

	void onError(QBRTCSession session, QBRTCException exception);
}
