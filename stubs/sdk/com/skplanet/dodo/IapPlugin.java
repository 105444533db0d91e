// Stand-in for the SK planet T store / OneStore in-app payment SDK (com.skplanet.dodo): the payment
// plugin. It answers unpaid (onError) unless a test's own call sets it to paid.
package com.skplanet.dodo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String identifier, String code, String msg);
	}

	private static boolean paid = false;
	private static int requests = 0;

	private boolean exited = false;

	/** Test hook: true makes the next payments succeed (result code "0000"), false (the start) makes them fail. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	private IapPlugin() {
	}

	public static IapPlugin getPlugin(Activity activity, String mode) {
		return new IapPlugin();
	}

	/**
	 * Starts a payment; the callback hears the outcome later on the main thread, as from the
	 * store's payment screen. Returns the request's identifier.
	 */
	public String sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
		if (exited) {
			return null;
		}
		final String identifier;
		final boolean success;
		final int number;
		String body = null;
		synchronized (IapPlugin.class) {
			number = ++requests;
			success = paid;
		}
		identifier = "req." + number;
		if (success) {
			try {
				String txid = "TX" + number;
				JSONObject result = new JSONObject();
				result.put("code", "0000");
				result.put("txid", txid);
				// Not a real receipt: checking it is the backend's part (tstore.inapp.pay.verify).
				result.put("receipt", "standin-receipt:" + params.getAppId() + ":" + params.getProductId() + ":" + txid);
				body = new JSONObject().put("result", result).toString();
			} catch (JSONException e) {
				body = null;
			}
		}
		final String content = body;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (exited) {
					return;
				}
				if (content != null) {
					callback.onResponse(new IapResponse(content));
				} else {
					callback.onError(identifier, "cancel", "The payment was not completed.");
				}
			}
		});
		return identifier;
	}

	/** Releases the plugin; answers still pending are dropped. */
	public void exit() {
		exited = true;
	}
}
