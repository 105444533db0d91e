/*
 * Handler that steps the auto-payment activity's WebView back one page on message code 0; every
 * other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByAutoActivity;

public final class PaymentAutoNavHandler extends Handler
{
	public PaymentAutoNavHandler(HandaPaymentByAutoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
		{
			HandaPaymentByAutoActivity.getWebView(this.activity).goBack();
		}
		break;
		}
	}
	
	final HandaPaymentByAutoActivity activity;
}
