/*
 * Robolectric tests of HandaIabActivity's Google Play billing paths, run through
 * PaymentCoinActivityDialog under an application configured for the Google store. A billing Stub
 * answers the app's and the test's store calls, and its paid switch decides whether a buy counts
 * as paid. Each test records listener calls in heard, then checks the credit on the test backend,
 * the saved-purchase preferences and what the store still holds. Purchases are driven by hand:
 * buyScreen starts one and returns the buy intent, which the test passes to onActivityResult.
 */
package tordalix.app.libs.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.android.vending.billing.IInAppBillingService;
import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.BuildConfig;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.Backend;
import unnamed.StoreConfig;

/**
 * HandaIabActivity's Google Play paths, through the app's PaymentCoinActivityDialog built for
 * the Google store. Nothing in the app calls buyItem or AddParamForSendToServer: the test does.
 */
@Config(application = GoogleBillingTest.GoogleStoreApp.class)
public class GoogleBillingTest extends AppTest {

	/**
	 * StoreConfig supplies the store settings: Google as store type, two coin SKUs and the local
	 * backend address, so HandaIabActivity takes its Google Play paths.
	 */
	@StoreConfig(scheme = "slidetolovecn", build_type = BuildConfig.BUILD_TYPE, gcm_sender_id = "",
			raw_rsa_pubkey = R.raw.rsa_pubkey, store_type = "google", sign_data = "slidetolovecn-sign-data",
			google_iab_public_key = "test-key", google_sku_list = { "coin_100", "coin_300" },
			http_url = "127.0.0.1:18080", http_api = "/api")
	public static class GoogleStoreApp extends MyApplication {
	}

	private IInAppBillingService store;
	private SharedPreferences prefs;
	/**
	 * Listener calls in order: "failed", "paid <sku>" or "paid saved".
	 */
	private final List<String> heard = new ArrayList<>();

	@Before
	public void googlePlay() {
		// Each test starts unpaid; the paid switch is static and would otherwise carry over from
		// an earlier test.
		IInAppBillingService.Stub.setPaidForTest(false);
		// Mapping the billing service component to a Binder lets the app's bindService succeed
		// under Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), new Binder());
		// store reaches the same Stub the app uses, so the test can buy and query purchases
		// directly.
		store = IInAppBillingService.Stub.asInterface(new Binder());
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		login("1");
	}

	private PaymentCoinActivityDialog open() {
		// Building the dialog runs billing setup, which consumes held purchases and offers saved
		// unsent ones.
		PaymentCoinActivityDialog dialog = Robolectric.buildActivity(PaymentCoinActivityDialog.class).setup().get();
		dialog.SetIabListener(new unnamed.BillingListener() {
			public void onSuccessBillingByGoogle(unnamed.Purchase result) {
				// A purchase sent again from the saved data has no Purchase object.
				heard.add("paid " + (result == null ? "saved" : result.getSku()));
			}

			public void onFailedBillingByGoogle(String sku) {
				heard.add("failed");
			}

			public void onSuccessBillingByOneStore(com.skplanet.dev.guide.pdu.Response result) {
			}

			public void onFailedBillingByOneStore(String sku) {
			}
		});
		return dialog;
	}

	private List<String> owned() throws Exception {
		// A version 3 query for in-app items with no continuation token; the list holds the SKUs
		// still owned.
		return store.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	/** Starts the purchase once billing is ready; returns the buy screen, whose extras hold the store's answer. */
	private static Intent buyScreen(HandaIabActivity activity, String sku) throws Exception {
		// buyItem is retried until the helper marks a purchase as tried, since billing setup
		// finishes asynchronously.
		Wait.until(() -> {
			activity.buyItem(sku);
			return activity.mHelper.isTryPurchase;
		});
		RoboIntentSender sender = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
		// The PendingIntent's saved intent is the buy screen; its extras carry the purchase data
		// and signature the store returns.
		return shadowOf(sender.getPendingIntent()).getSavedIntent();
	}

	@Test
	public void setupConsumesWhatTheStoreStillHolds() throws Exception {
		// Bought in an earlier session and never consumed.
		IInAppBillingService.Stub.setPaidForTest(true);
		// Buying straight through the store leaves coin_100 owned and unconsumed.
		store.getBuyIntent(3, app.getPackageName(), "coin_100", "inapp", "");
		assertEquals(List.of("coin_100"), owned());
		open();
		// Opening the dialog must consume it, leaving nothing owned.
		Wait.until(() -> owned().isEmpty());
	}

	@Test
	public void aPaidPurchaseIsVerifiedAndCreditedAnUnpaidOneSendsNothing() throws Exception {
		PaymentCoinActivityDialog dialog = open();
		dialog.AddParamForSendToServer("mem_no", "1");
		// A cancelled result reports failure and saves nothing; a missing key reads as false with
		// this default.
		dialog.onActivityResult(10001, Activity.RESULT_CANCELED, buyScreen(dialog, "coin_300"));
		Wait.until(() -> heard.equals(List.of("failed")));
		assertFalse(prefs.getBoolean("exist_payment_info", false));

		IInAppBillingService.Stub.setPaidForTest(true);
		// With the paid switch on, the same flow verifies the purchase, credits the server and
		// clears the saved flag.
		dialog.onActivityResult(10001, Activity.RESULT_OK, buyScreen(dialog, "coin_300"));
		Wait.until(() -> heard.size() == 2);
		assertEquals("paid coin_300", heard.get(1));
		assertEquals(430, backend.member("1").coins);
		// With a default of true, this passes only if the flag is stored as false rather than
		// missing.
		assertFalse(prefs.getBoolean("exist_payment_info", true));
		Wait.until(() -> owned().isEmpty());
	}

	@Test
	public void aSavedUnsentPurchaseIsOfferedAtEachStartAndCreditedOnce() throws Exception {
		// What PurchaseFinishedListener keeps until the server has the purchase.
		IInAppBillingService.Stub.setPaidForTest(true);
		// A paid buy intent provides purchase data and a signature to store in the preferences.
		PendingIntent buy = store.getBuyIntent(3, app.getPackageName(), "coin_100", "inapp", "").getParcelable("BUY_INTENT");
		Intent bought = shadowOf(buy).getSavedIntent();
		// Saves the purchase as unsent, with mem_no as the only server parameter.
		Runnable save = () -> prefs.edit().putBoolean("exist_payment_info", true)
				.putString("signed_data", bought.getStringExtra("INAPP_PURCHASE_DATA"))
				.putString("signature", bought.getStringExtra("INAPP_DATA_SIGNATURE"))
				.putStringSet("params", Set.of("mem_no")).putString("mem_no", "1").commit();
		save.run();

		open();
		Dialog offer = ShadowDialog.getLatestDialog();
		// Cancel closes the offer but keeps the saved purchase for the next start.
		offer.findViewById(tordalix.app.libs.R.id.handa_cancel).performClick();
		Wait.until(() -> !offer.isShowing());
		assertTrue(prefs.getBoolean("exist_payment_info", false));

		open();
		ShadowDialog.getLatestDialog().findViewById(tordalix.app.libs.R.id.handa_ok).performClick();
		// OK resends the saved data; the listener gets no Purchase object, hence "paid saved", and
		// member 1's balance reaches 200.
		Wait.until(() -> heard.equals(List.of("paid saved")));
		assertFalse(prefs.getBoolean("exist_payment_info", true));
		assertEquals(200, backend.member("1").coins);

		// Sent again (say the answer was lost): accepted, not credited twice.
		save.run();
		open();
		ShadowDialog.getLatestDialog().findViewById(tordalix.app.libs.R.id.handa_ok).performClick();
		// Resending the same purchase clears the flag once the server accepts it, but the balance
		// stays at 200.
		Wait.until(() -> !prefs.getBoolean("exist_payment_info", true));
		assertEquals(200, backend.member("1").coins);
	}

	@Test
	public void billingLogsAreUploadedThenDeleted() throws Exception {
		// HandaIabActivity reads its logs from iab_log on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "iab_log");
		dir.mkdirs();
		File log = new File(dir, HandaIabActivity.LOG_FILE_NAME);
		File missed = new File(dir, HandaIabActivity.LOG_MISSED_FILE_NAME);
		Files.writeString(log.toPath(), "process=buyItem\n");
		Files.writeString(missed.toPath(), "process=send info to server\n");
		// The upload runs asynchronously, and both files are deleted once sent.
		HandaIabActivity.sendLogToServerIfExist(app);
		Wait.until(() -> !log.exists() && !missed.exists());
		// Each log is stored on the backend under its kind and member number 1; a 200 answer shows
		// that it arrived.
		for (String path : List.of("iab_log/log/1", "iab_log/log_missed/1")) {
			HttpURLConnection upload = (HttpURLConnection) new URL(Backend.UPLOAD_PATH + path).openConnection();
			assertEquals(200, upload.getResponseCode());
		}
	}
}
