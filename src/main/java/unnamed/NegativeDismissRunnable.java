/*
 * Sets the dialog's confirmed flag to false first, then dismisses the dialog.
 */
package unnamed;

final class NegativeDismissRunnable implements Runnable {
	final NegativeClickListener listener;

	NegativeDismissRunnable(NegativeClickListener listener) {
		this.listener = listener;
	}

	@Override
    public final void run() {
		listener.dialog.confirmed = false;
		listener.dialog.dismiss();
	}
}
