/*
 * Runs a culture-payment flow inside a WebView, the same way the card flow does but without
 * handing links to other apps. onCreate finishes at once unless the launching intent has a
 * non-empty member number and a non-empty item number. It then builds the WebView and asks
 * HttpRequestSender for "pay.culture", and the reply goes to resultHandler. While the payment
 * runs, PaymentWebViewClient reads "toapp:" result URLs and finishes on a path ending in "close".
 * PaymentJsInterface lets page scripts report a result, step back or close the screen. Subclasses
 * decide what success and failure mean through the two abstract callbacks.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.MessageDialog;
import unnamed.HttpRequestSender;
import unnamed.CultureUrlHandler;
import unnamed.CultureDismissListener;
import unnamed.CultureBackHandler;
import unnamed.CultureJsDismissListener;

public abstract class HandaPaymentByCultureActivity extends Activity {
	private WebView webView;
	
	private String memberNo = null;
	String fromMethod = null;
	String itemNo = null;
	
	/**
	 * resultHandler receives the reply to the "pay.culture" request. backHandler is only messaged
	 * from prevPage.
	 */
	private Handler resultHandler = new CultureUrlHandler(this);
	Handler backHandler = new CultureBackHandler(this);
	
	public static WebView getWebView(HandaPaymentByCultureActivity context) {
		return context.webView;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // A missing or empty member number or item number ends the activity before any layout is
        // set.
        this.memberNo = intent.getExtras().getString("mem_no");
        if(this.memberNo == null || this.memberNo.length() == 0) {
        	finish();
        	return;
        }
        
        this.itemNo = intent.getExtras().getString("item_no");
        if(this.itemNo == null || (this.itemNo != null && this.itemNo.toString().length() == 0)) {
        	finish();
        	return;
        }
        
        String itemCodeOpt = intent.getExtras().getString("item_code_opt");
		if(intent.hasExtra("from_method"))
			this.fromMethod = intent.getExtras().getString("from_method");
		
		setContentView(R.layout.handa_activity_common_payment);
        
        webView = (WebView)findViewById(R.id.webview);
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The default zoom follows density: high gives FAR, medium gives MEDIUM and low gives
		// CLOSE. Other densities keep the WebView default.
		int density = metrics.densityDpi;
		if(density == DisplayMetrics.DENSITY_HIGH)
			this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		else if(density == DisplayMetrics.DENSITY_MEDIUM)
			this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		else if(density == DisplayMetrics.DENSITY_LOW)
			this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		
		WebSettings webViewSettings = this.webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		// Scripts may open windows on their own. Page scripts reach PaymentJsInterface through the
		// global object "android".
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webViewSettings.setPluginState(WebSettings.PluginState.ON);
		this.webView.setWebChromeClient(new PaymentWebChromeClient());
		this.webView.setWebViewClient(new PaymentWebViewClient());
		this.webView.addJavascriptInterface(new PaymentJsInterface(), "android");
		
		// mem_no, item_no and by_app=true are always sent. item_code_opt and from_method are sent
		// only when non-null.
		HttpRequestSender httpRequestSender = new HttpRequestSender(this);
		httpRequestSender.addParam("mem_no", this.memberNo);
		httpRequestSender.addParam("item_no", this.itemNo);
		if(itemCodeOpt != null)
			httpRequestSender.addParam("item_code_opt", itemCodeOpt);
		httpRequestSender.addParam("by_app", "true");
		if(this.fromMethod != null)
			httpRequestSender.addParam("from_method", this.fromMethod);
		
		httpRequestSender.setResultHandler(resultHandler);
    	httpRequestSender.callBackHttp("pay.culture");
    }
	
	final class PaymentJsInterface
	{
		public final void payResult(String code)
		{
			// The code argument is ignored: any call counts as success for itemNo.
			onSuccessPayment(itemNo);
		}

		public final void prevPage()
		{
			// Acts only when there is history. backHandler does the back step when it gets message
			// 0.
			if(getWebView(HandaPaymentByCultureActivity.this).canGoBack()) {
				backHandler.sendEmptyMessage(0);
			}
		}

		public final void closePage()
		{
			finish();
		}

		public final void setKeyboard(String value)
		{
		}

		private PaymentJsInterface()
		{
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back shows a dialog asking whether to stop the payment instead of navigating, and
		// CultureDismissListener acts on the answer. Other keys are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			MessageDialog dialogMessage = new MessageDialog(this, "결제를 중단하시겠습니까?", true);
			dialogMessage.setOnDismissListener(new CultureDismissListener(this, dialogMessage));
			dialogMessage.show();
			return true;
		}
		return false;
	}
	
	public abstract void onSuccessPayment(String itemNo);
	public abstract void onFailedPayment();
	
	final class PaymentWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String s)
        {
			boolean loadResult = false;
			// Result URLs have three colon-separated parts, for example "toapp:success:msg" gives
			// ["toapp","success","msg"] and calls onSuccessPayment.
			String[] results = s.split(":");
    		
    		if(results.length == 3) {
    			if(results[0].compareTo("toapp") == 0) {
    				try {
    				results[2] = URLDecoder.decode(results[2], "utf-8");
    				} catch (UnsupportedEncodingException e) {

    				}
    				if(results[1].compareTo("success") == 0) {
    					onSuccessPayment(itemNo);
    				} else if(results[1].compareTo("fail") == 0) {
    					onFailedPayment();
    				}
    			} 
    			// Every three-part URL is consumed, so the WebView never loads it.
    			loadResult = true;
    		} else {
    			String url = s;
    			// A last path segment of "close" finishes the activity, and the URL still reaches
    			// the default handling.
    			if(url.substring(url.lastIndexOf("/") + 1).equals("close")) {
					finish();
    			}
    			loadResult = super.shouldOverrideUrlLoading(view, url);
    		}
        	return loadResult;
        }
	}
	
	public final class PaymentWebChromeClient extends WebChromeClient {
		@Override
		public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			try {
				MessageDialog dialogMessage = new MessageDialog(view.getContext(), message, false);
				dialogMessage.setOnDismissListener(new CultureJsDismissListener(this, result));
				dialogMessage.show();
			} catch(Throwable throwable) {
				result.confirm();
				throwable.printStackTrace();
			}
			return true;
		}
	}
}
