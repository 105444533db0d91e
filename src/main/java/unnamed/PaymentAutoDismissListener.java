/*
 * Dismiss listener that finishes the auto-payment activity only when the dismissed MessageDialog
 * reports isOk; any other dismissal leaves the activity open.
 */
package unnamed;

import android.content.DialogInterface;

import tordalix.app.libs.payment.HandaPaymentByAutoActivity;

public final class PaymentAutoDismissListener
  implements DialogInterface.OnDismissListener
{
  public PaymentAutoDismissListener(HandaPaymentByAutoActivity activity, MessageDialog dialog)
  {
	  this.activity = activity;
	  this.dialog = dialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
    if (this.dialog.isOk())
    {
      this.activity.finish();
    }
  }
  
	final HandaPaymentByAutoActivity activity;
	final MessageDialog dialog;
}
