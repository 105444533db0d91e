/*
 * Dismiss listener that finishes the card-payment activity only when the dismissed MessageDialog
 * reports isOk; any other dismissal leaves the activity open.
 */
package unnamed;

import android.content.DialogInterface;

import tordalix.app.libs.payment.HandaPaymentByCardActivity;

public final class PaymentCardDismissListener
  implements DialogInterface.OnDismissListener
{
  public PaymentCardDismissListener(HandaPaymentByCardActivity activity, MessageDialog dialog)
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
  
	final HandaPaymentByCardActivity activity;
	final MessageDialog dialog;
}
