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
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.R;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;

import unnamed.MessageDialog;
import unnamed.HttpRequestSender;
import unnamed.PaymentCardResultHandler;
import unnamed.PaymentCardDismissListener;
import unnamed.PaymentCardNavHandler;
import unnamed.CardJsDismissListener;

public abstract class HandaPaymentByCardActivity extends Activity {
	/**
	 * Request code passed to startActivityForResult for the bank-pay app. onActivityResult
	 * switches on the literal 1, so the two values must stay equal.
	 */
	private final int requestCode = 1;
	private WebView webView;
	
	private String memberNo = null;
	/**
	 * Set from the bank-pay intent URL in shouldOverrideUrlLoading and read in onActivityResult. A
	 * param the URL lacks keeps its earlier value, which starts as null, and a null is joined into
	 * the posted body as the text "null".
	 */
	private String callbackParam1;
	private String callbackParam2;
	private String callbackParam3;
	/**
	 * Package-private so the inner classes can pass it to onSuccessPayment.
	 */
	String itemNo = null;
	String fromMethod = null;
	
	/**
	 * resultHandler receives the reply to the "pay.card" request. backHandler is only messaged
	 * from prevPage.
	 */
	private Handler resultHandler = new PaymentCardResultHandler(this);
	Handler backHandler = new PaymentCardNavHandler(this);
	
	/**
	 * Static accessor that PaymentJsInterface uses to reach the private WebView.
	 */
	public static WebView getWebView(HandaPaymentByCardActivity context) {
		return context.webView;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Both extras are required. A missing or empty member number ends the activity before any
        // layout is set.
        this.memberNo = intent.getExtras().getString("mem_no");
        if(this.memberNo == null || this.memberNo.length() == 0) {
        	finish();
        	return;
        }
        
        this.itemNo = intent.getExtras().getString("item_no");
        // The item number follows the same rule.
        if(this.itemNo == null || (this.itemNo != null && this.itemNo.toString().length() == 0)) {
        	finish();
        	return;
        }
        
        // Optional extra, forwarded only when present. "from_method" is read only if the intent
        // has it.
        String itemCodeOpt = intent.getExtras().getString("item_code_opt");
		if(intent.hasExtra("from_method"))
			this.fromMethod = intent.getExtras().getString("from_method");
		
		setContentView(R.layout.handa_activity_common_payment);
        
        webView = (WebView)findViewById(R.id.webview);
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The default zoom follows screen density: high gives FAR, medium gives MEDIUM and low
		// gives CLOSE. Any other density, such as xhdpi, keeps the WebView default.
		int density = metrics.densityDpi;
		if(density == DisplayMetrics.DENSITY_HIGH)
			this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		else if(density == DisplayMetrics.DENSITY_MEDIUM)
			this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		else if(density == DisplayMetrics.DENSITY_LOW)
			this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebChromeClient(new PaymentWebChromeClient());
		this.webView.setWebViewClient(new PaymentWebViewClient());
		
		// Page scripts reach PaymentJsInterface through the global object "android".
		this.webView.addJavascriptInterface(new PaymentJsInterface(), "android");
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		this.webView.getSettings().setUseWideViewPort(true);
		
		// The request always carries mem_no, item_no and by_app=true. item_code_opt and
		// from_method are added only when they are non-null.
		HttpRequestSender httpRequestSender = new HttpRequestSender(this);
		httpRequestSender.addParam("mem_no", this.memberNo);
		httpRequestSender.addParam("item_no", this.itemNo);
		if(itemCodeOpt != null)
			httpRequestSender.addParam("item_code_opt", itemCodeOpt);
		httpRequestSender.addParam("by_app", "true");
		if(this.fromMethod != null)
			httpRequestSender.addParam("from_method", this.fromMethod);
		
		// The handler is set before callBackHttp so the reply to this request is routed to it.
		httpRequestSender.setResultHandler(resultHandler);
    	httpRequestSender.callBackHttp("pay.card");
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back never navigates directly. It shows a dialog asking whether to stop the payment, and
		// PaymentCardDismissListener acts on the answer. Other keys are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			MessageDialog dialogMessage = new MessageDialog(this, "결제를 중단하시겠습니까?", true);
			dialogMessage.setOnDismissListener(new PaymentCardDismissListener(this, dialogMessage));
			dialogMessage.show();
			return true;
		}
		return false;
	}
	
	/**
	 * onSuccessPayment receives the item number taken from the launch intent.
	 */
	public abstract void onSuccessPayment(String itemNo);
	public abstract void onFailedPayment();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 1 is handled, which is the bank-pay activity started in
		// shouldOverrideUrlLoading.
		switch(requestCode) {
		case 1:
			String bankpay_code = intent.getExtras().getString("bankpay_code"); 
			String bankpay_value = intent.getExtras().getString("bankpay_value");    
			String hd_ep_type = intent.getExtras().getString("hd_ep_type");    
			// The form body joins the three bank-pay extras, the three stored callback params and
			// launchmode=android_app. For example, with code A, value B and type C it starts
			// "bankpay_code=A&bankpay_value=B&hd_ep_type=C&callbackparam1=...".
			String data = "bankpay_code=" + bankpay_code + "&bankpay_value=" + bankpay_value + "&hd_ep_type=" + hd_ep_type + "&callbackparam1=" + this.callbackParam1 + "&callbackparam2=" + this.callbackParam2 + "&callbackparam3=" + this.callbackParam3 + "&launchmode=android_app";
			
			// History is cleared before posting, so canGoBack is false afterwards and prevPage
			// cannot return to the pages from before the bank-pay step.
			this.webView.clearHistory();
			this.webView.postUrl("https://pg1.payletter.com/PGSVC/SmartKFTC/KFTCCallBack.asp", EncodingUtils.getBytes(data, "BASE64"));
			break;
		}
	}
	
	final class PaymentJsInterface
	{
		/**
		 * The code argument is ignored: any call counts as success for itemNo.
		 */
		public final void payResult(String code)
		{
			onSuccessPayment(itemNo);
		}

		/**
		 * Acts only when the WebView has history. The back step itself is done by backHandler when
		 * it gets message 0.
		 */
		public final void prevPage()
		{
			if(getWebView(HandaPaymentByCardActivity.this).canGoBack()) {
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

		/**
		 * The constructor is private, so only the enclosing activity creates the bridge object.
		 */
		private PaymentJsInterface()
		{
		}
	}
	
	final class PaymentWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String s)
        {
			// Returning true means the WebView will not load the URL itself, and false lets it
			// load.
			boolean loadResult = false;
			
			// card, bank and security apps are handed over to external activities
			if(s.contains("DroidXAntivirus.apk") || s.contains("droidxantivirus") || s.contains("droidx3host") ||
					s.contains("vguardstart") || s.contains("vguardcheck") || s.contains("vguardend") ||
					s.contains("ahnlabv3mobileplus") || s.contains("lottecard") || 
					s.contains("smshinhanansimclick") || s.contains("smhyundaiansimclick") ||
					s.contains("hdcardappcardansimclick") || s.contains("http://m.ahnlab.com/kr/site/download") ||
					s.contains(".apk") || s.contains("shinhan-sr-ansimclick") || s.contains("lottesmartpay") ||
					s.contains("mpocket.online.ansimclick") || s.contains("ansimclickscard") ||
					s.contains("ispmobile") || s.contains("market") || s.contains("mvaccinestart") ||
					s.contains("kftc-bankpay") || s.contains("cloudpay") || s.contains("hanaansim")
					|| s.contains("citispayapp") || s.contains("appcard")) {
				try {
					try
		            {
		                // Parses the URL as an intent. A URISyntaxException is swallowed,
		                // loadResult stays false, and the WebView loads the URL.
		                final Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
		                if(s.startsWith("intent")) {
		                	// For an "intent" URL whose target app is not installed, a store
		                	// search for its package is opened instead. If there is no package
		                	// name, the code falls through to the steps below.
		                	if(getPackageManager().resolveActivity(intent, 0) == null) {
		                		String packagename = intent.getPackage();
			                	if(packagename != null) {
			                		Uri uri = Uri.parse("market://search?q=pname:"+packagename);
			                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
			                        startActivity(it);
			                        return true;
			                	}
		                	}
		                	if (s.contains("kftc-bankpay")) {
		                		String requestInfo = "";
		                		// Cuts off the fixed prefix, which is the callbackfunc start plus
		                		// the app's scheme plus the callback URL, and appends "&". For
		                		// example, a data string of that prefix followed by
		                		// "&callbackparam1=X" leaves "&callbackparam1=X&".
		                		requestInfo = (intent.getDataString().substring(("kftc-bankpay://eftpay?callbackfunc=" + ((HALApplication)getApplicationContext()).getSettings().scheme() + "https://pg1.payletter.com/PGSVC/SmartKFTC/KFTCCallBack.asp").length())) + "&"; 
		                		try {
		                		requestInfo =  URLDecoder.decode(requestInfo, "utf-8");
		                		} catch(UnsupportedEncodingException e) {
		                			e.printStackTrace();
		                		}
		                		
		                		// keep the callback params to post them back when the bank app returns
		                		String[] reqData = requestInfo.split("&");
		                		// substring(15) drops the 15 characters of "callbackparam1=" and
		                		// of the other two keys, so "callbackparam2=77" stores "77". If a
		                		// key appears more than once, the last one wins.
		                		for(int i= 0; i < reqData.length; i++) {
		                			if(reqData[i].startsWith("callbackparam1="))
		                				callbackParam1 = reqData[i].substring(15);
		                			else if(reqData[i].startsWith("callbackparam2="))
		                				callbackParam2 = reqData[i].substring(15);
		                			else if(reqData[i].startsWith("callbackparam3="))
		                				callbackParam3 = reqData[i].substring(15);
		                		}
		                		
		                		// Starts the bank-pay app by explicit component with the decoded
		                		// requestInfo. Its result comes back to onActivityResult under
		                		// requestCode.
		                		Intent paymentintent = new Intent("android.intent.action.MAIN");
								paymentintent.setComponent(new ComponentName("com.kftc.bankpay.android","com.kftc.bankpay.android.activity.MainActivity"));
								paymentintent.putExtra("requestInfo", requestInfo);
								
								startActivityForResult(paymentintent, requestCode);
								
			                	loadResult = true;
								
		                	} else {
		                		// Any other intent URL is opened as a VIEW of the intent's data
		                		// string.
		                		Uri uri = Uri.parse(intent.getDataString());
		                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
		                        startActivity(it);
			                	loadResult = true;
		                	}
		                }
		                else {
		                	// A matched URL that is not an "intent" URL is opened as a VIEW of the
		                	// URL itself.
		                	Uri uri = Uri.parse(s);
		                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
		                    startActivity(it);
		                	loadResult = true;
		                }
		            } catch (URISyntaxException ex) {
		            }
				} catch (ActivityNotFoundException e) {
	                e.printStackTrace();
	                return false;
	            }
	        } else {
	        	// Result URLs have exactly three colon-separated parts, for example
	        	// "toapp:fail:msg" gives ["toapp","fail","msg"]. A "toapp" URL whose second part
	        	// is neither success nor fail calls neither hook.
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
	    			// Every three-part URL is consumed here, whether or not it starts with
	    			// "toapp".
	    			loadResult = true;
	    		} else {
	    			String url = s;
	    			// If the last path segment is "close", the activity finishes; ".../pay/close"
	    			// gives "close". The URL is still passed to the default handling afterwards.
	    			if(url.substring(url.lastIndexOf("/") + 1).equals("close")) {
						finish();
	    			}
	    			// WebViewClient's default returns false, so the WebView loads the URL.
	    			loadResult = super.shouldOverrideUrlLoading(view, url);
	    		}
	        } 
        	return loadResult;
        }
	}
	
	public final class PaymentWebChromeClient extends WebChromeClient {
		@Override
		public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			try {
				MessageDialog dialogMessage = new MessageDialog(view.getContext(), message, false);
				dialogMessage.setOnDismissListener(new CardJsDismissListener(this, result));
				dialogMessage.show();
			} catch(Throwable throwable) {
				result.confirm();
				throwable.printStackTrace();
			}
			return true;
		}
	}
}
