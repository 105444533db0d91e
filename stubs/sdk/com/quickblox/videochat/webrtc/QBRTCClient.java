// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the call client. No media and
// no network: sessions signal and connect locally. The other party cannot run in the same process, so a
// test plays it: receiveCallForTest makes a call arrive, and the QBRTCSession *ForTest methods answer one.
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {
	private static QBRTCClient instance;

	final List<QBRTCClientSessionCallbacks> sessionCallbacks = new CopyOnWriteArrayList<>();
	private boolean prepared;

	private QBRTCClient() {
	}

	public static synchronized QBRTCClient getInstance(Context context) {
		if (instance == null)
			instance = new QBRTCClient();
		return instance;
	}

	/** Calls arrive only after this. */
	public void prepareToProcessCalls() {
		prepared = true;
	}

	public void addSessionCallbacksListener(QBRTCClientSessionCallbacks callbacks) {
		sessionCallbacks.add(callbacks);
	}

	public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks callbacks) {
		sessionCallbacks.remove(callbacks);
	}

	/** An outgoing call to the first opponent; startCall sends it. */
	public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType type) {
		// Only the first opponent is called and the type is ignored, unlike QuickBlox, which calls
		// every opponent listed; an empty list throws.
		return new QBRTCSession(this, opponents.get(0), null, null);
	}

	/**
	 * Test hook: a call from callerID arrives, as if that user had started it on another phone.
	 * onReceiveNewSession is posted to the client's listeners on the main looper. Returns the session,
	 * or null (nothing arrives) while no client has been prepared to process calls.
	 */
	public static QBRTCSession receiveCallForTest(Integer callerID, Map<String, String> userInfo) {
		final QBRTCClient client = instance;
		if (client == null || !client.prepared)
			return null;
		final QBRTCSession session = new QBRTCSession(client, callerID, callerID, userInfo);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (QBRTCClientSessionCallbacks callbacks : client.sessionCallbacks)
					callbacks.onReceiveNewSession(session);
			}
		});
		return session;
	}
}
