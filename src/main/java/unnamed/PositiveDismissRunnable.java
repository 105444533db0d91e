/*
 * Sets the dialog's confirmed flag to true first, then dismisses the dialog.
 */
package unnamed;

final class PositiveDismissRunnable implements Runnable {
	final PositiveClickListener listener;

	PositiveDismissRunnable(PositiveClickListener listener) {
		this.listener = listener;
	}

	@Override
    public final void run() {
		listener.dialog.confirmed = true;
		listener.dialog.dismiss();
	}
}
