/*
 * Waits 300 ms after a tap, then lets NegativeDismissRunnable mark the dialog as not confirmed and
 * dismiss it.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final MessageDialog dialog;

	NegativeClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
    public final void onClick(View v) {
	    new Handler().postDelayed(new NegativeDismissRunnable(this), 300L);
	}
}
