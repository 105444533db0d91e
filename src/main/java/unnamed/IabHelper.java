package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (Google Play billing service, API version 3) for one activity: binds the
 * service, reads the owned purchases, runs a purchase through the store's buy screen and consumes
 * purchases. Long calls run on their own thread; listeners are called on the caller's thread.
 * One asynchronous operation at a time: {@link #flagEndAsync()} ends the current one.
 *
 * The purchase signature is not checked here: it is sent with the purchase to the server
 * (inapp.pay.verify), which checks it.
 */
public final class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnQueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	// Store response codes used here.
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;

	// The helper's own failures.
	static final int ERROR_REMOTE = -1001;
	static final int ERROR_BAD_RESPONSE = -1002;
	static final int ERROR_SEND_INTENT = -1004;
	static final int ERROR_NOT_CONSUMABLE = -1010;

	/** Set by dispose(); workers read it before they report. */
	boolean disposed = false;

	/** True from launchPurchaseFlow until its result is handled. The app clears it before a new purchase. */
	public boolean isTryPurchase = false;

	Context context;
	final String packageName;
	final String publicKey;
	boolean setupDone = false;
	IInAppBillingService service;
	ServiceConnection serviceConnection;

	boolean asyncInProgress = false;
	String asyncOperation = "";

	int purchaseRequestCode;
	OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * @param ctx the activity (its application context is kept)
	 * @param publicKey the app's billing public key (Base64)
	 */
	public IabHelper(Context ctx, String publicKey) {
		// The application context is kept so the helper holds no activity. bindService and
		// unbindService use the same context.
		this.context = ctx.getApplicationContext();
		this.packageName = ctx.getPackageName();
		this.publicKey = publicKey;
	}

	/** Binds the billing service; the listener hears whether billing can be used. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setup runs once per helper. A helper that is disposed or already set up throws.
		if (disposed || setupDone) {
			throw new IllegalStateException("IabHelper is disposed or already set up.");
		}

		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// After dispose no setup result is reported.
				if (disposed) return;
				service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable."));
					return;
				}
				try {
					int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					// Any store code other than 0 goes to the listener, and setupDone stays false.
					if (response != RESPONSE_OK) {
						listener.onIabSetupFinished(new IabResult(response, "In-app billing v3 is not supported."));
						return;
					}
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(ERROR_REMOTE, "Billing service failed during setup."));
					return;
				}
				// setupDone is set before the listener runs, so the listener can query or buy at
				// once.
				setupDone = true;
				listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package makes the bind intent explicit, which Android 5 and later require for
		// services.
		intent.setPackage("com.android.vending");
		boolean bound;
		try {
			bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound) {
			// The connection is dropped so dispose does not unbind a service that was never bound.
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable."));
		}
	}

	/** Unbinds the service. Afterwards no listener is called. */
	public void dispose() throws BillingException {
		// A second dispose throws BillingException.
		if (disposed) {
			throw new BillingException("IabHelper is already disposed.");
		}
		disposed = true;
		setupDone = false;
		if (serviceConnection != null && context != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		context = null;
		purchaseListener = null;
	}

	void flagStartAsync(String operation) {
		// Only one asynchronous operation may run; a second start throws IllegalStateException.
		if (asyncInProgress) {
			throw new IllegalStateException("Cannot start " + operation + ": " + asyncOperation + " is still running.");
		}
		asyncOperation = operation;
		asyncInProgress = true;
	}

	public void flagEndAsync() {
		// Has no effect when nothing is running.
		asyncOperation = "";
		asyncInProgress = false;
	}

	/**
	 * Opens the store's buy screen for the SKU; its result comes back through the activity's
	 * onActivityResult, which must pass it to {@link #handleActivityResult}.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
			throws BillingException {
		if (disposed || !setupDone) {
			throw new BillingException("Billing is not set up.");
		}
		// This is checked first so the caller gets a BillingException, not the
		// IllegalStateException of flagStartAsync.
		if (asyncInProgress) {
			throw new BillingException("Cannot buy " + sku + ": " + asyncOperation + " is still running.");
		}
		flagStartAsync("launchPurchaseFlow");

		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buyIntentBundle);
			// When the store refuses, the operation ends here and the listener gets the store code
			// with no purchase.
			if (response != RESPONSE_OK) {
				flagEndAsync();
				if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// These are set before the buy screen opens so handleActivityResult can recognise its
			// result. The operation stays running until then.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			isTryPurchase = true;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			isTryPurchase = false;
			flagEndAsync();
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(ERROR_SEND_INTENT, "Could not open the buy screen."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(ERROR_REMOTE, "Billing service failed to start the purchase."), null);
		}
	}

	/**
	 * Takes the buy screen's result. Returns false when the result is not the pending purchase's,
	 * so the activity handles it itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one arriving when no purchase is pending, is left
		// to the activity.
		if (requestCode != purchaseRequestCode || !isTryPurchase) {
			return false;
		}
		isTryPurchase = false;
		// The operation ends even when the helper is disposed.
		flagEndAsync();
		if (disposed) {
			return true;
		}

		OnIabPurchaseFinishedListener listener = purchaseListener;
		// The listener is cleared so the helper holds no reference to it afterwards.
		purchaseListener = null;
		IabResult result;
		Purchase purchase = null;

		if (data == null) {
			result = new IabResult(ERROR_BAD_RESPONSE, "The buy screen returned no data.");
		} else {
			// A missing RESPONSE_CODE reads as 0.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK) {
				if (purchaseData == null || signature == null) {
					result = new IabResult(ERROR_BAD_RESPONSE, "The purchase data or its signature is missing.");
				} else {
					try {
						purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
						result = new IabResult(RESPONSE_OK, "Purchase successful.");
					} catch (JSONException e) {
						result = new IabResult(ERROR_BAD_RESPONSE, "The purchase data cannot be read.");
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {
				result = new IabResult(response, "The purchase failed.");
			} else {
				// When the user backs out, the result is not RESULT_OK and the store sends no
				// code, which is then reported as RESPONSE_USER_CANCELED (1).
				result = new IabResult(response != RESPONSE_OK ? response : RESPONSE_USER_CANCELED, "The purchase was canceled.");
			}
		}

		if (listener != null) listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Reads the owned purchases on a worker thread; the listener hears the result on this thread. */
	public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) {
		if (disposed || !setupDone) {
			throw new IllegalStateException("Billing is not set up.");
		}
		flagStartAsync("queryInventory");
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		new Thread(new QueryInventoryRunnable(this, true, null, null, listener, new Handler())).start();
	}

	/**
	 * Reads the owned in-app purchases and, if querySkuDetails, the listing details of those SKUs
	 * and of moreSkus. Blocks; call it off the main thread. This app sells no subscriptions, so
	 * moreSubs is not read.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus, List<String> moreSubs) throws IabException {
		// The service is read once, so a disconnect during the call does not change it.
		IInAppBillingService s = service;
		if (disposed || s == null) {
			throw new IabException(RESPONSE_BILLING_UNAVAILABLE, "Billing is not set up.");
		}
		Inventory inv = new Inventory();
		try {
			Bundle owned = s.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
			int response = getResponseCode(owned);
			if (response != RESPONSE_OK) {
				throw new IabException(response, "Could not read the owned items.");
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (dataList == null || signatureList == null) {
				throw new IabException(ERROR_BAD_RESPONSE, "The owned items answer is incomplete.");
			}
			// The two lists are parallel: signature i belongs to purchase data i.
			for (int i = 0; i < dataList.size(); i++) {
				inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
			}

			if (querySkuDetails) {
				// Owned SKUs come first, then moreSkus without duplicates. Owned [a] with moreSkus
				// [a, b] gives [a, b].
				ArrayList<String> skus = new ArrayList<String>(inv.getOwnedSkus(ITEM_TYPE_INAPP));
				if (moreSkus != null) {
					for (String sku : moreSkus) {
						if (!skus.contains(sku)) skus.add(sku);
					}
				}
				// No details query is sent when there are no SKUs.
				if (!skus.isEmpty()) {
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", skus);
					Bundle details = s.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
					response = getResponseCode(details);
					if (response != RESPONSE_OK) {
						throw new IabException(response, "Could not read the item details.");
					}
					ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
					if (detailsList == null) {
						throw new IabException(ERROR_BAD_RESPONSE, "The item details answer is incomplete.");
					}
					for (String json : detailsList) {
						inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
					}
				}
			}
		} catch (RemoteException e) {
			throw new IabException(ERROR_REMOTE, "Billing service failed to read the inventory.", e);
		} catch (JSONException e) {
			throw new IabException(ERROR_BAD_RESPONSE, "The inventory answer cannot be read.", e);
		}
		return inv;
	}

	/** Consumes the purchase on a worker thread; the listener hears the result on this thread. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (disposed || !setupDone) {
			throw new IllegalStateException("Billing is not set up.");
		}
		flagStartAsync("consume");
		// A single-purchase list is used, with no multiListener.
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		new Thread(new ConsumeTask(this, purchases, listener, null, new Handler())).start();
	}

	/** Consumes one purchase, so its SKU can be bought again. Blocks. */
	void consume(Purchase purchase) throws IabException {
		IInAppBillingService s = service;
		if (disposed || s == null) {
			throw new IabException(RESPONSE_BILLING_UNAVAILABLE, "Billing is not set up.");
		}
		// Only in-app purchases with a non-empty token can be consumed.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType()) || purchase.getToken().length() == 0) {
			throw new IabException(ERROR_NOT_CONSUMABLE, "Purchase of " + purchase.getSku() + " cannot be consumed.");
		}
		try {
			int response = s.consumePurchase(API_VERSION, packageName, purchase.getToken());
			if (response != RESPONSE_OK) {
				throw new IabException(response, "Could not consume " + purchase.getSku() + ".");
			}
		} catch (RemoteException e) {
			throw new IabException(ERROR_REMOTE, "Billing service failed to consume " + purchase.getSku() + ".", e);
		}
	}

	/** The RESPONSE_CODE of a store answer; the store may leave it out when it is 0. */
	static int getResponseCode(Bundle b) {
		// A null bundle or a missing code counts as OK.
		Object code = b == null ? null : b.get("RESPONSE_CODE");
		if (code == null) {
			return RESPONSE_OK;
		}
		if (code instanceof Integer) {
			return ((Integer) code).intValue();
		}
		if (code instanceof Long) {
			// The store may send the code as a Long; it is narrowed to int.
			return (int) ((Long) code).longValue();
		}
		// A code of any other type is reported as ERROR_BAD_RESPONSE.
		return ERROR_BAD_RESPONSE;
	}
}
