// Stand-in for the store payment SDKs (Alipay, UnionPay, WeChat Pay) that StoreSelectActivity pays
// through: no money moves; a payment answers unpaid unless a test's own call set paid.
package storepay;

import android.os.Handler;
import android.os.Looper;

public class StorePay {

	public static final int ALIPAY = 1;
	public static final int UNIONPAY = 2;
	public static final int WECHAT = 3;

	public interface PayListener {
		/** signData is the store's answer for a paid order ("store=..&order_id=..&amount=..&status=paid"), null when unpaid. */
		void onPayResult(boolean paid, String signData);
	}

	private static boolean paid = false;

	/** Test hook: true makes the next payments succeed, false (the start) makes them fail. */
	public static void setPaidForTest(boolean paidForTest) {
		synchronized (StorePay.class) {
			paid = paidForTest;
		}
	}

	/**
	 * Pays amount (yuan) for the order at the store; the listener hears the outcome later on the
	 * main thread, as from the store's payment screen.
	 */
	public static void pay(final int store, final String orderId, final String amount, final PayListener listener) {
		final boolean success;
		synchronized (StorePay.class) {
			success = paid;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String signData = success
						? "store=" + store + "&order_id=" + orderId + "&amount=" + amount + "&status=paid"
						: null;
				listener.onPayResult(success, signData);
			}
		});
	}
}
