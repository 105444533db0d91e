/*
 * Handler that moves the culture payment WebView back one page when it receives a message whose
 * what is 0; any other what is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByCultureActivity;

/**
 * WebViewのページ戻り制御
 */
public final class CultureBackHandler extends Handler {
	
	final HandaPaymentByCultureActivity activity;

	/**
	 * <font lang="ja">カルチャー決済のWebViewを前のページに戻すハンドラを作成する</font>
	 * @param activity Activity
	 */
	public CultureBackHandler(HandaPaymentByCultureActivity activity)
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
				(HandaPaymentByCultureActivity.getWebView(activity)).goBack();
				break;
			default:
				break;
			
		}
	}

}
