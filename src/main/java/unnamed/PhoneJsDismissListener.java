/*
 * Lets a JavaScript dialog from the phone payment WebView finish when its Android dialog closes,
 * by confirming the JsResult it was built with; the host client reference is stored alongside it.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

/**
 * ダイアログが閉じられる際に処理を行う
 *
 */
public final class PhoneJsDismissListener implements DialogInterface.OnDismissListener {

	final HandaPaymentByPhoneActivity.PaymentWebChromeClient host;
	final JsResult result;
	
	/**
	 * PhoneJsDismissListener を作成する。
	 * @param host インスタンスを保有しているクラス
	 * @param result JavaScriptダイアログの結果
	 */
	public PhoneJsDismissListener(HandaPaymentByPhoneActivity.PaymentWebChromeClient host, JsResult result)
	{
		this.host = host;
		this.result = result;
	}
	
    /** 
     * 確認を実行する
     * @param dialog DialogInterface
	 */
	@Override public final void onDismiss(DialogInterface dialog)
	{
		// onDismiss fires however the dialog is closed, including back key or outside taps, so the
		// page always sees an OK result.
		result.confirm();
	}
	
}
