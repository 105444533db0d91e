/*
 * Hands the task's purchase list, then the list given here, to the task's multi-consume listener
 * in one call.
 */
package unnamed;

import java.util.List;

final class ConsumeMultiFinishedRunnable implements Runnable {
	final ConsumeTask outer;
	final List purchases;

	ConsumeMultiFinishedRunnable(ConsumeTask outer, List purchases) {
		this.outer = outer;
		this.purchases = purchases;
	}

	@Override
    public final void run() {
		outer.multiListener.onConsumeMultiFinished(outer.purchases, purchases);
	}
}
