/*
 * Runs one OneStore purchase twice through PaymentCoinActivityDialog against the local backend and
 * checks both outcomes. With the IAP plugin set to refuse, the listener must hear a failure and
 * member 3 keeps 0 coins. With it set to pay, the listener hears "paid <txid>" and member 3 ends
 * with 330 coins. A shared list records the callback outcomes in order, and Wait.until waits on
 * its size so each step waits for its own callback.
 */
package tordalix.app.libs.billing;

import static org.junit.Assert.assertEquals;

import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.BuildConfig;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;
import com.skplanet.dodo.IapPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.StoreConfig;

/** HandaIabActivity's OneStore path: the payment, then the server's check (tstore.inapp.pay.verify). */
@Config(application = OneStoreBillingTest.OneStoreApp.class)
public class OneStoreBillingTest extends AppTest {

	@StoreConfig(scheme = "slidetolovecn", build_type = BuildConfig.BUILD_TYPE, gcm_sender_id = "",
			raw_rsa_pubkey = R.raw.rsa_pubkey, store_type = "tstore", sign_data = "slidetolovecn-sign-data",
			onestore_app_id = "OA00700001", http_url = "127.0.0.1:18080", http_api = "/api")
	public static class OneStoreApp extends MyApplication {
	}

	@Test
	public void aPaidPurchaseIsCreditedAfterTheServerVerifiesIt() throws Exception {
		IapPlugin.setPaidForTest(false);
		login("3");
		List<String> heard = new ArrayList<>();
		PaymentCoinActivityDialog dialog = Robolectric.buildActivity(PaymentCoinActivityDialog.class).setup().get();
		dialog.SetIabListener(new unnamed.BillingListener() {
			public void onSuccessBillingByGoogle(unnamed.Purchase result) {
			}

			public void onFailedBillingByGoogle(String sku) {
			}

			public void onSuccessBillingByOneStore(com.skplanet.dev.guide.pdu.Response result) {
				heard.add("paid " + result.result.txid);
			}

			public void onFailedBillingByOneStore(String sku) {
				heard.add("failed");
			}
		});
		dialog.AddParamForSendToServer("mem_no", "3");

		// With paid off, this first buy must end in onFailedBillingByOneStore, so heard holds only
		// "failed" and nothing is credited.
		dialog.buyItem("coin_300");
		Wait.until(() -> heard.size() == 1);
		assertEquals("failed", heard.get(0));
		assertEquals(0, backend.member("3").coins);

		IapPlugin.setPaidForTest(true);
		dialog.buyItem("coin_300");
		Wait.until(() -> heard.size() == 2);
		// Only the first four characters are compared, because the rest is the txid taken from the
		// response.
		assertEquals("paid", heard.get(1).substring(0, 4));
		assertEquals(330, backend.member("3").coins);
	}
}
