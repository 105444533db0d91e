// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): whether a session's signals were sent.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;

public interface QBRTCSignalingCallback {
	void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD signalCMD, Integer userID);

	void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD signalCMD, Integer userID, QBRTCSignalException e);
}
