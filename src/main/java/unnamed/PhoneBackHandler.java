/*
 * Handler that moves the phone payment WebView back one page when it receives a message whose what
 * is 0; any other what is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

/**
 * WebViewのページ戻り制御
 */
public final class PhoneBackHandler extends Handler {
	
	final HandaPaymentByPhoneActivity activity;

	/**
	 * <font lang="ja">携帯電話決済のWebViewを前のページに戻すハンドラを作成する</font>
	 * @param activity Activity
	 */
	public PhoneBackHandler(HandaPaymentByPhoneActivity activity)
	{
		this.activity = activity;
	}
	
	@Override public final void handleMessage(Message msg)
	{
		// Only what is read. The Handler() super constructor binds to the creating thread's
		// looper, so goBack runs on that thread.
		switch(msg.what) {
			/* 1つ前のページに移動 */
			case 0:
				(HandaPaymentByPhoneActivity.getWebView(activity)).goBack();
				break;
			default:
				break;
			
		}
	}

}
