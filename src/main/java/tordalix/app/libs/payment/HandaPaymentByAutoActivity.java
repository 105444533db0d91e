/*
 * Runs an automatic payment inside a WebView. onCreate needs non-empty "mem_no" and "item_no"
 * extras; without them it finishes. It posts those values and "pay_method" to "auto.pay", and
 * PaymentAutoResultHandler handles the reply. The page talks back through the JavaScript object
 * "android": payResult reports success to the subclass, prevPage goes back through goBackHandler,
 * and closePage finishes. The back key asks for confirmation first, and loading a URL whose last
 * segment is "close" finishes the activity. Subclasses supply onSuccessPayment and
 * onFailedPayment.
 */
package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.R;

import unnamed.MessageDialog;
import unnamed.HttpRequestSender;
import unnamed.PaymentAutoDismissListener;
import unnamed.PaymentAutoNavHandler;
import unnamed.PaymentAutoResultHandler;
import unnamed.PaymentJsDismissListener;

public abstract class HandaPaymentByAutoActivity extends Activity {

	private String memNo = null;
	String itemNo = null;
	private Handler handler = new PaymentAutoResultHandler(this);

	/**
	 * Gives the helper classes the private webView, which stays null when onCreate finishes early.
	 */
	public static WebView getWebView(HandaPaymentByAutoActivity activity) {
		return activity.webView;
	}

	private WebView webView;

	public HandaPaymentByAutoActivity() {
	}

	public abstract void onSuccessPayment(String itemNo);

	public abstract void onFailedPayment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		memNo = intent.getExtras().getString("mem_no");

		// Finishing here comes before setContentView, so no layout or WebView is created.
		if (memNo == null || memNo.length() == 0) {
			this.finish();
			return;
		}

		itemNo = intent.getExtras().getString("item_no");

		// A missing or empty item_no also finishes the activity.
		if (itemNo == null
				|| (itemNo != null && itemNo.toString().length() == 0)) {
			this.finish();
			return;
		}

		setContentView(R.layout.handa_activity_common_payment);

		webView = (WebView) findViewById(R.id.webview);

		DisplayMetrics mat = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mat);

		// Determin screen DPI
		int screenDensity = mat.densityDpi;
		// Only 240, 160 and 120 dpi are mapped; any other density keeps the WebView's default
		// zoom.
		if (screenDensity == 240) {
			webView.getSettings().setDefaultZoom(
					android.webkit.WebSettings.ZoomDensity.FAR);// 240 dpi
																// screen
		} else if (screenDensity == 160) {
			webView.getSettings().setDefaultZoom(
					android.webkit.WebSettings.ZoomDensity.MEDIUM);// 160 dpi
																	// screen
		} else if (screenDensity == 120) {
			webView.getSettings().setDefaultZoom(
					android.webkit.WebSettings.ZoomDensity.CLOSE);// 120 dpi
																	// screen
		}

		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webView.setWebChromeClient(new AlertChromeClient());
		webView.setWebViewClient(new CloseUrlWebViewClient());

		// The page's script reaches PaymentJsInterface under the name "android".
		webView.addJavascriptInterface(new PaymentJsInterface(), "android");

		HttpRequestSender httpRequest = new HttpRequestSender(this);
		httpRequest.addParam("mem_no", memNo);
		httpRequest.addParam("item_no", itemNo);
		// Sent as null when the extra is absent.
		httpRequest.addParam("pay_method", intent.getExtras().getString("pay_method"));
		httpRequest.setResultHandler(handler);
		httpRequest.callBackHttp("auto.pay");
	}

	public final class AlertChromeClient extends WebChromeClient {
		@Override
		public final boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning true tells the WebView the app handles the alert; the dismiss listener
			// must then complete result. If the dialog cannot be shown, result is confirmed at
			// once so the page is not left waiting.
			try {
				MessageDialog msgDialog = new MessageDialog(
						view.getContext(), message, false);
				msgDialog
						.setOnDismissListener(new PaymentJsDismissListener(
								this, result));
				msgDialog.show();
			} catch (Throwable e) {
				result.confirm();
				e.printStackTrace();
			}
			return true;
		}
	}

	final class PaymentJsInterface {
		public final void setKeyboard(String isOpen) {
		}

		public final void payResult(String itemNo) {
			// The argument from the page is ignored; the item_no from the launching intent is
			// reported instead.
			HandaPaymentByAutoActivity.this.onSuccessPayment(HandaPaymentByAutoActivity.this.itemNo);
		}

		public final void prevPage() {
			// The back step is posted to a Handler, because WebView calls into JavaScript
			// interface methods on a background thread, and WebView must be used from the UI
			// thread.
			if (HandaPaymentByAutoActivity.getWebView(HandaPaymentByAutoActivity.this).canGoBack()) {
				goBackHandler.sendEmptyMessage(0);
			}
		}

		public final void closePage() {
			HandaPaymentByAutoActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and shows a confirmation dialog; other keys return false
		// without going to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageDialog msgDialog = new MessageDialog(
					HandaPaymentByAutoActivity.this, "결제를 중단하시겠습니까?", true);
			msgDialog
					.setOnDismissListener(new PaymentAutoDismissListener(this,
							msgDialog));
			msgDialog.show();
		} else {
			return false;
		}
		return true;
	}

	Handler goBackHandler = new PaymentAutoNavHandler(
			this);

	final class CloseUrlWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {

			// For a URL ending in "/pay/close" this gives "close". With a query string after
			// "close", it no longer matches.
			String lastSubStr = url.substring(url.lastIndexOf("/") + 1);

			if (lastSubStr.equals("close")) {
				HandaPaymentByAutoActivity.this.finish();
			}

			// Even after finish(), the default return value lets the WebView go on loading the
			// URL.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
