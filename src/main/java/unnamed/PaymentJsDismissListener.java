/*
 * Confirms the WebView JsResult whenever its dialog is dismissed, however it was closed, so the
 * page's pending JavaScript dialog call returns instead of waiting.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import tordalix.app.libs.payment.HandaPaymentByAutoActivity;

public final class PaymentJsDismissListener
  implements DialogInterface.OnDismissListener
{
  public PaymentJsDismissListener(HandaPaymentByAutoActivity.AlertChromeClient chromeClient, JsResult result)
  {
	  this.chromeClient = chromeClient;
	  this.result = result;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
		this.result.confirm();
  }
  

	final HandaPaymentByAutoActivity.AlertChromeClient chromeClient;
	final JsResult result;
}
