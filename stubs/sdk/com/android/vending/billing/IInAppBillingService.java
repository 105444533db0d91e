// Stand-in for Google Play's in-app billing service AIDL (com.android.vending.billing, API v3):
// an in-process store that answers unpaid unless a test's own call sets it to paid.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {

		private static final Store STORE = new Store();

		/** Any bound binder leads to the one in-process store; no binder means no store. */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return STORE;
		}

		/**
		 * Test hook: true makes the next purchases paid, false (the start) makes them cancelled.
		 * Either way the store forgets what earlier purchases own.
		 */
		public static void setPaidForTest(boolean paid) {
			synchronized (STORE) {
				STORE.paid = paid;
				STORE.owned.clear();
			}
		}

		/** The stand-in store. Its buy screen is an Intent whose extras already hold the store's answer. */
		private static final class Store extends Stub {

			static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

			boolean paid = false;
			int orders = 0;
			/** sku -> [purchase JSON, signature, token], for items bought and not yet consumed. */
			final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

			private static Bundle answer(int responseCode) {
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", responseCode);
				return bundle;
			}

			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				// Subscriptions get 3 here, though Play billing v3 also supports "subs".
				return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
			}

			@Override
			public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
				if (skus == null) {
					return answer(5);
				}
				ArrayList<String> details = new ArrayList<String>();
				try {
					for (String sku : skus) {
						JSONObject o = new JSONObject();
						o.put("productId", sku);
						o.put("type", type);
						// Fixed price and title here; Play answers the product's own ones.
						o.put("price", "0");
						o.put("title", sku);
						o.put("description", "");
						details.add(o.toString());
					}
				} catch (JSONException e) {
					return answer(6);
				}
				Bundle bundle = answer(0);
				bundle.putStringArrayList("DETAILS_LIST", details);
				return bundle;
			}

			@Override
			public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				if (!"inapp".equals(type)) {
					return answer(3);
				}
				// Play answers 7 (already owned) for an unconsumed sku; here a paid buy replaces
				// the earlier purchase.
				Intent screen = new Intent(ACTION_BUY);
				if (paid) {
					orders++;
					String orderId = "STANDIN." + orders;
					String token = "token." + packageName + "." + sku + "." + orders;
					JSONObject o = new JSONObject();
					try {
						o.put("orderId", orderId);
						o.put("packageName", packageName);
						o.put("productId", sku);
						o.put("purchaseTime", System.currentTimeMillis());
						o.put("purchaseState", 0);
						o.put("developerPayload", developerPayload == null ? "" : developerPayload);
						o.put("purchaseToken", token);
					} catch (JSONException e) {
						return answer(6);
					}
					String data = o.toString();
					// Not a real signature: checking it is the backend's part (inapp.pay.verify).
					String signature = "standin-signature:" + orderId;
					owned.put(sku, new String[] { data, signature, token });
					screen.putExtra("RESPONSE_CODE", 0);
					screen.putExtra("INAPP_PURCHASE_DATA", data);
					screen.putExtra("INAPP_DATA_SIGNATURE", signature);
				} else {
					// The user left the buy screen without paying.
					screen.putExtra("RESPONSE_CODE", 1);
				}
				Bundle bundle = answer(0);
				// The store has no Context of its own; it uses the app process's application.
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(),
						orders, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return bundle;
			}

			@Override
			public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				if ("inapp".equals(type)) {
					for (Map.Entry<String, String[]> e : owned.entrySet()) {
						skus.add(e.getKey());
						data.add(e.getValue()[0]);
						signatures.add(e.getValue()[1]);
					}
				}
				Bundle bundle = answer(0);
				bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return bundle;
			}

			@Override
			public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				for (Map.Entry<String, String[]> e : owned.entrySet()) {
					if (e.getValue()[2].equals(purchaseToken)) {
						owned.remove(e.getKey());
						return 0;
					}
				}
				// Not owned.
				return 8;
			}
		}
	}
}
