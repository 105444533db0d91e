/*
 * Tests coin purchases through the coin item dialog and StoreSelectActivity against the test
 * backend. StorePay's static paid flag decides whether a store payment succeeds, and it is reset
 * to unpaid before each test. The outcome is read from the store screen's result code, a toast and
 * the member's coin balance on the backend. The static buy helper chains the whole flow: button,
 * item dialog, row, OK, store, then waiting for the store screen to finish.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;
import com.mobile.slidetolovecn.setting.StoreSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import storepay.StorePay;

/** Buying coins and chat passes at the stores StoreSelectActivity offers. */
public class PaymentTest extends AppTest {

	@Before
	public void unpaid() {
		// Resets the static flag so a paid state set in one test does not carry into the next.
		StorePay.setPaidForTest(false);
	}

	/** Opens the item dialog from host's button, picks the row and OK, and pays at the store's button. */
	static StoreSelectActivity buy(Activity host, int button, int row, int store) throws Exception {
		host.findViewById(button).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		// The dialog class is taken from the started intent, so buy works with whichever item
		// dialog the button opens.
		Activity dialog = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		LinearLayout items = (LinearLayout) dialog.findViewById(R.id.item_container);
		// Items load asynchronously, so the requested row must exist before it is clicked.
		Wait.until(() -> items.getChildCount() > row);
		items.getChildAt(row).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		StoreSelectActivity pay = Shown.next(dialog, StoreSelectActivity.class);
		pay.findViewById(store).performClick();
		// Returns once the store screen finishes, paid or not; the caller reads the outcome.
		Wait.until(pay::isFinishing);
		return pay;
	}

	@Test
	public void paidCoinsAreCheckedByTheServerAndCredited() throws Exception {
		login("3");
		StorePay.setPaidForTest(true);
		PaymentCoinActivityDialog dialog = Robolectric.buildActivity(PaymentCoinActivityDialog.class).setup().get();
		LinearLayout items = (LinearLayout) dialog.findViewById(R.id.item_container);
		// The third row, index 2, is checked as 1000 coins with a Bonus+150 label.
		Wait.until(() -> items.getChildCount() == 3);
		ViewGroup row = (ViewGroup) items.getChildAt(2);
		assertEquals("1000 coins", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("Bonus+150", ((TextView) row.getChildAt(2)).getText().toString());
		row.performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent next = shadowOf(dialog).getNextStartedActivity();
		// Choosing that row passes seq 3 and price 50 to the store screen.
		assertEquals(3, next.getIntExtra("seq", 0));
		assertEquals("50", next.getStringExtra("price"));

		StoreSelectActivity pay = Robolectric.buildActivity(StoreSelectActivity.class, next).setup().get();
		pay.findViewById(R.id.btn_store_alipay).performClick();
		Wait.until(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The credit matches the row: 1000 coins plus the 150 bonus.
		assertEquals(1150, backend.member("3").coins);
	}

	@Test
	public void anUnpaidOrderEndsWithoutCoins() throws Exception {
		login("1");
		// The order is built by hand as item 1: 100 coins for a price of 6.
		Intent order = new Intent(app, StoreSelectActivity.class).putExtra("seq", 1).putExtra("coin", "100").putExtra("price", "6");
		StoreSelectActivity pay = Robolectric.buildActivity(StoreSelectActivity.class, order).setup().get();
		// UnionPay has the order signed by the server before the payment.
		pay.findViewById(R.id.btn_store_unionpay).performClick();
		Wait.until(pay::isFinishing);
		// An unpaid order ends with RESULT_CANCELED, the not-paid toast, and member 1's balance
		// still at 100.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals(pay.getString(R.string.scr_store_not_paid), ShadowToast.getTextOfLatestToast());
		assertEquals(100, backend.member("1").coins);
	}
}
