// Stand-in for the QuickBlox SDK (com.quickblox.users): sign-in succeeds locally, no network. A user
// without an id gets one, the same for the same login within the process, as the service would number it.
package com.quickblox.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

public final class QBUsers {
	private static final Map<String, Integer> idsByLogin = new HashMap<>();

	private QBUsers() {
	}

	/** Answers later on the main looper with the signed-in user. */
	public static void signIn(final QBUser user, final QBEntityCallback<QBUser> callback) {
		if (user.getId() == null) {
			synchronized (idsByLogin) {
				Integer id = idsByLogin.get(user.getLogin());
				if (id == null) {
					// Ids run 1, 2, 3 in the order each new login first signs in.
					id = idsByLogin.size() + 1;
					idsByLogin.put(user.getLogin(), id);
				}
				user.setId(id);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(user, new Bundle());
			}
		});
	}
}
