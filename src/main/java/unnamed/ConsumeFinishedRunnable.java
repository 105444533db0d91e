/*
 * Hands the task's first purchase and the first result in the list to the task's single-consume
 * listener.
 */
package unnamed;

import java.util.List;

final class ConsumeFinishedRunnable implements Runnable {
	final ConsumeTask outer;
	final List results;

	ConsumeFinishedRunnable(ConsumeTask outer, List results) {
		this.outer = outer;
		this.results = results;
	}

	public final void run() {
		outer.listener.onConsumeFinished((Purchase)outer.purchases.get(0), (IabResult)results.get(0));
	}
}
