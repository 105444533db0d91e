package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The worker behind {@link IabHelper#consumeAsync}: consumes the purchases on its own thread, then
 * reports on the handler's thread, to listener (first purchase and result) and to multiListener
 * (all of them), whichever is set.
 */
final class ConsumeTask implements Runnable {
	final IabHelper helper;
	final List<Purchase> purchases;
	final IabHelper.OnConsumeFinishedListener listener;
	final IabHelper.OnConsumeMultiFinishedListener multiListener;
	final Handler handler;

	ConsumeTask(IabHelper helper, List<Purchase> purchases, IabHelper.OnConsumeFinishedListener listener,
			IabHelper.OnConsumeMultiFinishedListener multiListener, Handler handler) {
		this.helper = helper;
		this.purchases = purchases;
		this.listener = listener;
		this.multiListener = multiListener;
		this.handler = handler;
	}

	@Override
	public final void run() {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			try {
				helper.consume(purchase);
				// 0 is IabHelper.RESPONSE_OK.
				results.add(new IabResult(0, "Consumed " + purchase.getSku() + "."));
			} catch (IabException ex) {
				// A failure does not stop the remaining purchases. results[i] belongs to
				// purchases[i].
				results.add(ex.getResult());
			}
		}

		// The operation is ended on this worker thread, before the listeners run, so a listener
		// can start the next one.
		helper.flagEndAsync();

		// disposed is checked here, when posting, not when the listener runs.
		if (!helper.disposed && listener != null) handler.post(new ConsumeFinishedRunnable(this, results));
		if (!helper.disposed && multiListener != null) handler.post(new ConsumeMultiFinishedRunnable(this, results));
	}
}
