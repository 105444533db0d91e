/*
 * Runs in-app purchases against one of two stores chosen by the app settings' store_type. For
 * "google", onCreate binds the billing service, builds an IabHelper from the configured public key
 * and starts its setup. For "tstore", it gets an IapPlugin in development or release mode. buyItem
 * sends a SKU down the matching store's purchase path; Google results come back through
 * onActivityResult into mHelper. Callers add key/value pairs with AddParamForSendToServer, and
 * sendInfoToServer posts them with the stored signed_data and signature to "inapp.pay.verify". The
 * listener and handler objects are built with this activity and work on its public fields.
 */
package tordalix.app.libs.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.HashMap;

import unnamed.BillingException;
import unnamed.IabHelper;
import unnamed.BillingServiceConnection;
import unnamed.PurchaseRetryDismissListener;
import unnamed.ConsumeFinishedListener;
import unnamed.QueryInventoryListener;
import unnamed.HttpRequestSender;
import unnamed.BillingListener;
import unnamed.MessageDialog;
import unnamed.BillingResponseHandler;
import unnamed.Purchase;
import unnamed.PurchaseFinishedListener;
import unnamed.DeleteLogHandler;
import unnamed.DeleteMissedLogHandler;
import unnamed.SetupFinishedListener;
import unnamed.PurchaseRequestCallback;

public class HandaIabActivity extends Activity {

	/**
	 * Set only in the Google branch of onCreate and reset to null in onDestroy, so it stays null
	 * for tstore; onActivityResult checks for null before using it.
	 */
	public IabHelper mHelper;

	/**
	 * Filled only when store_type is "google"; otherwise it stays null.
	 */
	public String[] arrGoogleSkuList = null;

	/**
	 * Result handler for uploading the LOG_FILE_NAME file in sendLogToServerIfExist; sendResult2
	 * does the same for LOG_MISSED_FILE_NAME.
	 */
	private static Handler sendResult = new DeleteLogHandler();

	private static Handler sendResult2 = new DeleteMissedLogHandler();
	
	/**
	 * Nothing in this class removes entries, and re-adding a key replaces its value. Every pair
	 * present is logged by buyItem and posted by sendInfoToServer.
	 */
	public HashMap<String, String> mapParams = new HashMap<String, String>(); 
	
	public IInAppBillingService mIInAppBillingService;
	
	/**
	 * Assigned by sendInfoToServer before the verify request goes out, so it holds the purchase
	 * still awaiting the server's reply.
	 */
	public Purchase currentPurchase;
	
	public void SetIabListener(BillingListener fListener) {
		mIablistener = fListener;
	}
	
	public void AddParamForSendToServer(String key, String value) {
		mapParams.put(key, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any store_type other than "google" or "tstore" sets up neither store, so both mHelper
		// and mPlugin stay null.
		if (((HALApplication) getApplicationContext()).getSettings()
				.store_type().equals("google")) {
			// store_type이 구글일 경우
			
			arrGoogleSkuList = ((HALApplication) getApplicationContext())
					.getSettings().google_sku_list();
			
			// Checks for an unfinished earlier payment before the billing service is bound.
			checkExistPurchaseData();
				
			try {
				Intent svc = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				svc.setPackage("com.android.vending");
				// Any failure to bind is caught and printed, and setup still goes on to build the
				// IabHelper.
				bindService(svc, mServiceConnection, Context.BIND_AUTO_CREATE);
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			mHelper = new IabHelper(HandaIabActivity.this,
					((HALApplication) getApplicationContext()).getSettings()
							.google_iab_public_key());

			// SetupFinishedListener receives this activity and handles the asynchronous result of
			// setup.
			mHelper.startSetup(new SetupFinishedListener(this));
			
		} else if (((HALApplication) getApplicationContext()).getSettings()
				.store_type().equals("tstore")) {
			// store_type이 T스토어일 경우
			
			try {
				// A build_type of "debug" selects the "development" plugin mode; any other value
				// selects "release".
				if (((HALApplication) getApplicationContext()).getSettings()
						.build_type().equals("debug")) {
					// 개발모드
					mPlugin = IapPlugin.getPlugin(this, "development");
				} else {
					// 실서비스
					mPlugin = IapPlugin.getPlugin(this, "release");
				}
			}  catch (NoClassDefFoundError e) {
				e.printStackTrace();
			}
			catch (ExceptionInInitializerError e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mPlugin is non-null only when the tstore branch obtained it.
		if (mPlugin != null) {
			mPlugin.exit();
		}
		
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (BillingException e) {
				e.printStackTrace();
			}
		}

		try {
			// The field is always non-null, but in the tstore path nothing was bound, and
			// unbindService then throws IllegalArgumentException; the catch absorbs it.
			if (mServiceConnection != null) {
				unbindService(mServiceConnection);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Clearing mHelper makes any later onActivityResult return early instead of using a
		// disposed helper.
		mHelper = null;
	}

	private void checkExistPurchaseData() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The dialog appears only when "exist_payment_info" is true; a missing key counts as
		// false. The dismiss listener gets the dialog and prefs to act on the user's answer.
		if (prefs.getBoolean("exist_payment_info", false)) {
			MessageDialog md = new MessageDialog(HandaIabActivity.this,
					"결제되었지만 지급되지 않은 항목이있습니다.\n재지급 요청을 하시겠습니까?", true);
			md.setOnDismissListener(new PurchaseRetryDismissListener(this, md, prefs));
			md.show();
		}
	}
	
	protected void buyItem(String sku) {
		if (((HALApplication) getApplicationContext()).getSettings()
				.store_type().equals("google")) {
			
			
			for (String key : mapParams.keySet()) {
				writeLog("process=buyItem function setted param="
						+ String.format("[key : %s, value : %s]", key,
								mapParams.get(key)));
			}
			
			// The flag is reset on every new purchase attempt, before the flow starts.
			mHelper.isTryPurchase = false;
			try {
			// Request code 10001 is the same value onActivityResult compares against.
			mHelper.launchPurchaseFlow(HandaIabActivity.this, sku,
					10001, mPurchaseFinishedListener);
			}catch (BillingException e) {
				e.printStackTrace();
			}

		} else if (((HALApplication) getApplicationContext()).getSettings()
				.store_type().equals("tstore")) {
			
			// Kept in a field because getPaymentParams reads it as the product to buy.
			strProgressItem = sku;
			
			requestPayment();
		}
	}

	boolean verifyDeveloperPayload(Purchase p) {
		// the payload is read but not checked; every purchase is accepted
		String payload = p.getDeveloperPayload();

		return true;
	}

	private int getPackageVersionCode() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		String packageName = this.getApplicationInfo().packageName;
		try {
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi == null ? 0 : pi.versionCode;
	}

	public BillingListener mIablistener = null;
	private ServiceConnection mServiceConnection = new BillingServiceConnection(
			this);
	public IabHelper.OnQueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryListener(this);
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener(this);
	public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener(this);
	public Handler payResult = new BillingResponseHandler(
			this);

	public void writeLog(String strMsg) {
	}

	/**
	 * Both names are resolved inside the "iab_log" folder on external storage by deleteLog and
	 * sendLogToServerIfExist.
	 */
	public static String LOG_FILE_NAME = "log";
	public static String LOG_MISSED_FILE_NAME = "log_missed";

	public static void deleteLog(String strLogFileName) {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/iab_log");
		File file = new File(dir, strLogFileName);
		// The boolean result is ignored, so a missing file is a silent no-op.
		file.delete();
	}

	/**
	 * Checks each of the two files separately, so zero, one or two uploads to "upload.log" can
	 * start, each with its own result handler.
	 */
	public static void sendLogToServerIfExist(Context ctx) {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/iab_log");

		File file;

		String strLogFileName = LOG_FILE_NAME;
		file = new File(dir, strLogFileName);

		if (file.exists()) {
			HttpRequestSender httpRequest = new HttpRequestSender(ctx);
			httpRequest.setLoading(false);
			httpRequest.setFile(file, 0);
			httpRequest.setResultHandler(sendResult);
			httpRequest.callBackHttp("upload.log");
		}

		String strLogFileNameMissed = LOG_MISSED_FILE_NAME;
		file = new File(dir, strLogFileNameMissed);

		if (file.exists()) {
			HttpRequestSender httpRequest = new HttpRequestSender(ctx);
			httpRequest.setLoading(false);
			httpRequest.setFile(file, 0);
			httpRequest.setResultHandler(sendResult2);
			httpRequest.callBackHttp("upload.log");
		}
	}

	public final void sendInfoToServer(Purchase purchase) {
		this.currentPurchase = purchase;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Missing "signed_data" or "signature" preferences are sent as empty strings rather than
		// being left out.
		writeLog("process=send info to server data="
				+ prefs.getString("signed_data",
						""));

		HttpRequestSender httpRequest = new HttpRequestSender(this);

		// The caller's pairs are added first, then the signature fields.
		for (String key : mapParams.keySet()) {
			httpRequest.addParam(key, mapParams.get(key));
		}
		httpRequest.addParam(
				"signed_data",
				prefs.getString("signed_data",
						""));
		httpRequest.addParam(
				"signature",
				prefs.getString("signature",
						""));
		httpRequest.setResultHandler(payResult);
		httpRequest.callBackHttp("inapp.pay.verify");
	}

	private IapPlugin mPlugin;

	String strProgressItem;

	private boolean requestPayment() {
	
		PaymentParams param = getPaymentParams();
		Log.d("HandaIabManager", "parameter:" + param);

		// Returns true only when the plugin returns a non-null request handle;
		// PurchaseRequestCallback receives the outcome.
		return mPlugin
				.sendPaymentRequest(new PurchaseRequestCallback(this), param) != null;
	}

	private PaymentParams getPaymentParams() {

		// The first builder argument is the configured onestore_app_id, and the second is the SKU
		// saved by buyItem; product name, BP info and TID are sent as empty strings.
		String strProductId = ((HALApplication) getApplicationContext())
				.getSettings().onestore_app_id();
		String strProductName = "";
		String strBpInfo = "";
		String strTid = "";

		PaymentParams.Builder builder = new PaymentParams.Builder(
				strProductId, strProgressItem)
				.addProductName(strProductName).addBpInfo(strBpInfo)
				.addTid(strTid);

		PaymentParams param = builder.build();

		return param;
	}

	int getResponseCodeFromIntent(Intent i) {
		// A missing code counts as 0. Integer and Long values are accepted, with Long narrowed by
		// a cast, and any other type throws.
		Object responseCode = i.getExtras().get("RESPONSE_CODE");
		if (responseCode == null) {
			return 0;
		}

		if (responseCode instanceof Integer) {
			return ((Integer) responseCode).intValue();
		}
		if (responseCode instanceof Long) {
			return (int) ((Long) responseCode).longValue();
		}

		throw new RuntimeException("Unexpected type for intent response code: "
				+ responseCode.getClass().getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 10001) {
			if (resultCode == RESULT_OK) {
				int response = getResponseCodeFromIntent(data);
				if (response == 0) {
					String purchaseData = data
							.getStringExtra("INAPP_PURCHASE_DATA");
					String dataSignature = data
							.getStringExtra("INAPP_DATA_SIGNATURE");

					writeLog("purchase_data:" + purchaseData
							+ "\tdata signature:" + dataSignature);
				}
			}
		}

		// For tstore, or after onDestroy, mHelper is null and the method returns without calling
		// super.
		if (mHelper == null)
			return;

		// Falls back to the default handling only when the helper reports the result is not one of
		// its own.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
