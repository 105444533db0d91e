// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): one call with one other party.
// Every callback is posted on the main looper, in this order:
//   caller: startCall -> signal CALL, local track; the other party accepts -> onCallAcceptByUser, then connect;
//   callee: acceptCall -> signal ACCEPT, local track, then connect;
//   connect: onStartConnectToUser, remote track, onConnectedToUser;
//   close (rejectCall, hangUp, or the other party rejects or hangs up, reported first):
//   onSessionStartClose, onConnectionClosedForUser (if connected), onSessionClosed.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.callbacks.QBRTCStatsReportCallback;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCSession {

	public enum QBRTCSessionState {
		QB_RTC_SESSION_NEW, QB_RTC_SESSION_ACTIVE, QB_RTC_SESSION_CLOSED
	}

	private final QBRTCClient client;
	private final String sessionID = UUID.randomUUID().toString();
	// The other party: the opponent of an outgoing call, the caller of an incoming one.
	private final Integer peerID;
	// Who started the call: the other party of an incoming call; null for an outgoing one (this user,
	// whom the stand-in does not know).
	private final Integer callerID;
	private Map<String, String> userInfo;
	private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
	private boolean connected;
	private boolean closing;

	private final QBMediaStreamManager mediaStreamManager = new QBMediaStreamManager();
	private final QBRTCVideoTrack localVideoTrack = new QBRTCVideoTrack();
	private final QBRTCVideoTrack remoteVideoTrack = new QBRTCVideoTrack();
	private final List<QBRTCSessionConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
	private final List<QBRTCSignalingCallback> signalingCallbacks = new CopyOnWriteArrayList<>();
	private final List<QBRTCClientVideoTracksCallbacks> videoTrackCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * Kept but never called: this stub reports no statistics.
	 */
	private final List<QBRTCStatsReportCallback> statsReportCallbacks = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	QBRTCSession(QBRTCClient client, Integer peerID, Integer callerID, Map<String, String> userInfo) {
		this.client = client;
		this.peerID = peerID;
		this.callerID = callerID;
		this.userInfo = userInfo;
	}

	public String getSessionID() {
		return sessionID;
	}

	public Integer getCallerID() {
		return callerID;
	}

	public QBRTCSessionState getState() {
		return state;
	}

	/** The user info the caller sent with the call. */
	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public QBMediaStreamManager getMediaStreamManager() {
		return mediaStreamManager;
	}

	public void addSessionCallbacksListener(QBRTCSessionConnectionCallbacks callbacks) {
		connectionCallbacks.add(callbacks);
	}

	public void removeSessionCallbacksListener(QBRTCSessionConnectionCallbacks callbacks) {
		connectionCallbacks.remove(callbacks);
	}

	public void addSignalingCallback(QBRTCSignalingCallback callback) {
		signalingCallbacks.add(callback);
	}

	public void removeSignalingCallback(QBRTCSignalingCallback callback) {
		signalingCallbacks.remove(callback);
	}

	public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
		videoTrackCallbacks.add(callbacks);
	}

	public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
		videoTrackCallbacks.remove(callbacks);
	}

	public void addStatsReportCallback(QBRTCStatsReportCallback callback) {
		statsReportCallbacks.add(callback);
	}

	public void removeStatsReportCallback(QBRTCStatsReportCallback callback) {
		statsReportCallbacks.remove(callback);
	}

	/** Caller: sends the call; the session waits for the other party (opponentAcceptForTest and the like). */
	public void startCall(Map<String, String> userInfo) {
		if (state != QBRTCSessionState.QB_RTC_SESSION_NEW)
			return;
		this.userInfo = userInfo;
		state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
		// No answer timer runs, so onUserNotAnswer never fires; unlike QuickBlox, an unanswered
		// call stays open until hangUp or a test hook ends it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				signalSent(QBSignalingSpec.QBSignalCMD.CALL);
				localTrack();
			}
		});
	}

	/** Callee: takes the call, which then connects. */
	public void acceptCall(Map<String, String> userInfo) {
		if (state != QBRTCSessionState.QB_RTC_SESSION_NEW)
			return;
		state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
		handler.post(new Runnable() {
			@Override
			public void run() {
				signalSent(QBSignalingSpec.QBSignalCMD.ACCEPT);
				localTrack();
				connect();
			}
		});
	}

	/** Callee: turns the call down; the session closes. */
	public void rejectCall(Map<String, String> userInfo) {
		if (state != QBRTCSessionState.QB_RTC_SESSION_NEW || closing)
			return;
		closing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				signalSent(QBSignalingSpec.QBSignalCMD.REJECT);
				close();
			}
		});
	}

	/**
	 * The userInfo of accept, reject and hang-up reaches no one here, unlike QuickBlox, which
	 * sends it to the other party.
	 */
	public void hangUp(Map<String, String> userInfo) {
		if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED || closing)
			return;
		closing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				signalSent(QBSignalingSpec.QBSignalCMD.HANG_UP);
				close();
			}
		});
	}

	/** Test hook: the other party accepts this outgoing call; the session then connects. */
	public void opponentAcceptForTest(final Map<String, String> opponentUserInfo) {
		if (state != QBRTCSessionState.QB_RTC_SESSION_ACTIVE || connected || closing)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (QBRTCClientSessionCallbacks callbacks : client.sessionCallbacks)
					callbacks.onCallAcceptByUser(QBRTCSession.this, peerID, opponentUserInfo);
				connect();
			}
		});
	}

	/** Test hook: the other party rejects this outgoing call; the session then closes. */
	public void opponentRejectForTest(final Map<String, String> opponentUserInfo) {
		if (state != QBRTCSessionState.QB_RTC_SESSION_ACTIVE || connected || closing)
			return;
		closing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (QBRTCClientSessionCallbacks callbacks : client.sessionCallbacks)
					callbacks.onCallRejectByUser(QBRTCSession.this, peerID, opponentUserInfo);
				close();
			}
		});
	}

	/** Test hook: the other party hangs up (or, on an incoming call not yet taken, gives up calling); the session then closes. */
	public void opponentHangUpForTest(final Map<String, String> opponentUserInfo) {
		if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED || closing)
			return;
		closing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (QBRTCClientSessionCallbacks callbacks : client.sessionCallbacks)
					callbacks.onReceiveHangUpFromUser(QBRTCSession.this, peerID, opponentUserInfo);
				close();
			}
		});
	}

	private void signalSent(QBSignalingSpec.QBSignalCMD signal) {
		for (QBRTCSignalingCallback callback : signalingCallbacks)
			callback.onSuccessSendingPacket(signal, peerID);
	}

	private void localTrack() {
		for (QBRTCClientVideoTracksCallbacks callbacks : videoTrackCallbacks)
			callbacks.onLocalVideoTrackReceive(this, localVideoTrack);
	}

	/**
	 * Connecting always succeeds here: onConnectionFailedWithUser, onDisconnectedFromUser and
	 * onError are never called, unlike QuickBlox.
	 */
	private void connect() {
		if (state != QBRTCSessionState.QB_RTC_SESSION_ACTIVE || closing)
			return;
		for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks)
			callbacks.onStartConnectToUser(this, peerID);
		for (QBRTCClientVideoTracksCallbacks callbacks : videoTrackCallbacks)
			callbacks.onRemoteVideoTrackReceive(this, remoteVideoTrack, peerID);
		connected = true;
		for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks)
			callbacks.onConnectedToUser(this, peerID);
	}

	private void close() {
		if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED)
			return;
		for (QBRTCClientSessionCallbacks callbacks : client.sessionCallbacks)
			callbacks.onSessionStartClose(this);
		if (connected) {
			connected = false;
			for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks)
				callbacks.onConnectionClosedForUser(this, peerID);
		}
		state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
		for (QBRTCClientSessionCallbacks callbacks : client.sessionCallbacks)
			callbacks.onSessionClosed(this);
	}
}
