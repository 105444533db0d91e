/*
 * Handler that steps the card-payment activity's WebView back one page on message code 0; every
 * other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByCardActivity;

public final class PaymentCardNavHandler extends Handler
{
	public PaymentCardNavHandler(HandaPaymentByCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
		{
			HandaPaymentByCardActivity.getWebView(this.activity).goBack();
		}
		break;
		}
	}
	
	final HandaPaymentByCardActivity activity;
}
