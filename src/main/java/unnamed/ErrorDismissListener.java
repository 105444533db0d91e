/*
 * Dismiss listener for the error dialog shown by ErrorMessageHandler; on dismiss it asks the
 * dialog isOk, discards the answer and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorDismissListener
  implements DialogInterface.OnDismissListener
{
  final ErrorMessageHandler outer;
  final MessageDialog dialog;

  ErrorDismissListener(ErrorMessageHandler handler, MessageDialog alert)
  {
    this.outer = handler;
    this.dialog = alert;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
	this.dialog.isOk();
  }
}
