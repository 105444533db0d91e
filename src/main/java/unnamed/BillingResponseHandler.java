/*
 * Handles a server reply to a Google purchase. The reply arrives as a JSONObject in message.obj
 * and is logged through the activity. Only a true "result" clears the stored payment data and both
 * log files, then passes the activity's current purchase to its listener.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import tordalix.app.libs.billing.HandaIabActivity;

import org.json.JSONObject;

/**
 * 결제를 위한 핸들러 */
public final class BillingResponseHandler extends Handler {
	final HandaIabActivity activity;

	public BillingResponseHandler(HandaIabActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message message) {
		JSONObject responseObject = (JSONObject)message.obj;
		activity.writeLog("process=response from server data=" + responseObject.toString());

		// 결제가 성공한 경우
		try {
			// A false result leaves the stored data alone; a missing "result" key throws
			// JSONException, which is caught and printed.
			if(responseObject.getBoolean("result") == true) {
				// 결제 정보 삭제
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("exist_payment_info", false);
				editor.putString("signed_data", "");
				editor.putString("signature", "");
				editor.commit();

				HandaIabActivity.deleteLog(HandaIabActivity.LOG_FILE_NAME);
				HandaIabActivity.deleteLog(HandaIabActivity.LOG_MISSED_FILE_NAME);

				activity.mIablistener.onSuccessBillingByGoogle(activity.currentPurchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
