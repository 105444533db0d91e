/*
 * Acts on the answer to the network-retry dialog: OK clears elapsedTime and reruns the same
 * request with a fresh budget, any other dismissal reports failure through sendFailure.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryDismissListener
  implements DialogInterface.OnDismissListener
{
  final NetworkRetryHandler outer;
  final MessageDialog dialog;

  RetryDismissListener(NetworkRetryHandler handler, MessageDialog alert)
  {
    this.outer = handler;
    this.dialog = alert;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
    if (this.dialog.isOk())
    {
      this.outer.outer.elapsedTime = 0;
      this.outer.outer.startRequest();
    }
    else
    {
      this.outer.outer.sendFailure();
    }
  }
}
