package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.PaymentBankResultHandler;

/**
 * Reads the bank-payment extras when the activity starts. It finishes unless "mem_no" and
 * "item_no" are non-empty, and it keeps "item_code_opt" and "from_method" only when present.
 * onCreate sends no request and sets no layout. The handler is built with this activity, and
 * subclasses supply the success and failure callbacks.
 */
public abstract class HandaPaymentByBankActivity extends Activity {

	private String memNo = null;

	String fromMethod = null;
	String itemCodeOpt = null;
	public String itemNo = null;

	Handler handler = new PaymentBankResultHandler(this);

	public HandaPaymentByBankActivity() {
	}

	public abstract void onSuccessPayment(String itemNo);

	public abstract void onFailedPayment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		memNo = intent.getExtras().getString("mem_no");

		if (memNo == null || memNo.length() == 0) {
			this.finish();
			return;
		}

		itemNo = intent.getExtras().getString("item_no");

		if (itemNo == null
				|| (itemNo != null && itemNo.toString().length() == 0)) {
			this.finish();
			return;
		}

		// hasExtra guards keep these fields null when the extras are absent.
		if (intent.hasExtra("item_code_opt")) {
			itemCodeOpt = intent.getExtras().getString("item_code_opt");
		}

		if (intent.hasExtra("from_method")) {
			fromMethod = intent.getExtras().getString("from_method");
		}
	}
}
