/*
 * Listeners are kept in a list. Adding the first one registers a CONNECTIVITY_ACTION receiver on
 * the application context, and removing the last unregisters it. On each broadcast the receiver
 * asks ConnectivityManager once and passes the same answer to every listener, so a listener sees
 * repeats as well as changes.
 */
package com.mobile.slidetolovecn.util.qb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when network connectivity comes or goes. The receiver is registered while
 * at least one listener is.
 */
public class NetworkConnectionChecker {

	public interface OnConnectivityChangedListener {
		void connectivityChanged(boolean availableNow);
	}

	private final Context context;
	private final List<OnConnectivityChangedListener> listeners = new ArrayList<>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean available = isConnectedNow();
			// A copy is iterated, so a listener may unregister itself inside the callback without
			// a ConcurrentModificationException.
			for (OnConnectivityChangedListener listener : new ArrayList<>(listeners)) {
				listener.connectivityChanged(available);
			}
		}
	};

	public NetworkConnectionChecker(Context context) {
		// The application context keeps the receiver independent of any activity's lifetime.
		this.context = context.getApplicationContext();
	}

	public void registerListener(OnConnectivityChangedListener listener) {
		// Duplicates are ignored so the list size tracks whether the receiver is registered.
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (listeners.size() == 1) {
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void unregisterListener(OnConnectivityChangedListener listener) {
		// remove is false for an unknown listener, so the receiver is only unregistered when the
		// last real listener leaves.
		if (listeners.remove(listener) && listeners.isEmpty()) {
			context.unregisterReceiver(receiver);
		}
	}

	private boolean isConnectedNow() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, read as offline.
		return info != null && info.isConnected();
	}
}
