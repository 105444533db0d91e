/*
 * Handles the reply to a payment URL request, delivered as a JSONObject in msg.obj. When result is
 * true, it loads poq_url into the phone payment WebView; otherwise it shows errmsg in a
 * MessageDialog if one is present.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

import org.json.JSONObject;

/**
 * 携帯電話決済のURL取得結果を処理する
 * 
 */
public final class PhoneUrlHandler extends Handler {
	
	final HandaPaymentByPhoneActivity activity;

    /**
     * PhoneUrlHandler を作成する
     * 携帯電話決済を行うActivity を渡す
     * @param activity 処理を行うActivity
     */
	public PhoneUrlHandler(HandaPaymentByPhoneActivity activity)
	{
		this.activity = activity;
	}
	
	/** 
	 * 取得したURLをWebViewで読み込む。失敗時はエラーメッセージを表示する
     * @param msg obj にJSONObjectを持つメッセージ
	 */
	@Override public final void handleMessage(Message msg)
	{
		//********************************************************************
		//	POQ URLを取得した場合
		//********************************************************************
		if(msg.obj != null) {
			// Senders must put a JSONObject in obj; a null obj is skipped, and this cast runs
			// before the try block.
			JSONObject jres = (JSONObject)msg.obj;
			try {
				// getBoolean throws JSONException when result is missing or not a boolean. If
				// errmsg is absent or JSON null, the failure shows nothing to the user.
				if(jres.getBoolean("result")) {
					String poq_url = jres.getString("poq_url");
					HandaPaymentByPhoneActivity.getWebView(activity).loadUrl(poq_url);
				}
				else if(!jres.isNull("errmsg")) {
					(new MessageDialog(activity, jres.getString("errmsg"), false)).show();
				}
			}
			catch(Exception e) {
				// Parse errors only reach the stack trace; no dialog appears and the WebView keeps
				// its current page.
				e.printStackTrace();
			}
		}
	}
}
