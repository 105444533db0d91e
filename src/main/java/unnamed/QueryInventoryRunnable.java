/*
 * Queries the helper's inventory and passes the outcome, through the given handler, to the
 * listener by way of InventoryResultRunnable.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

final class QueryInventoryRunnable implements Runnable {
	final IabHelper helper;
	final boolean querySkuDetails;
	final List moreSkus;
	final List moreSubs;
	final IabHelper.OnQueryInventoryFinishedListener listener;
	final Handler handler;

	QueryInventoryRunnable(IabHelper helper, boolean querySkuDetails, List moreSkus, List moreSubs, IabHelper.OnQueryInventoryFinishedListener listener, Handler handler) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.moreSubs = moreSubs;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
    public final void run() {
	    // The result starts as success; an IabException replaces it with its own result and leaves
	    // inv null.
	    IabResult result = new IabResult(0, "Inventory refresh successful.");
	    Inventory inv = null;
	    try {
	        inv = helper.queryInventory(querySkuDetails, moreSkus, moreSubs);
	    } catch (IabException ex) {
	        result = ex.getResult();
	    }

	    // Ends the helper's async state whether the query succeeded or failed.
	    helper.flagEndAsync();

	    // Nothing is posted when the helper is disposed or no listener is set.
	    if (!helper.disposed && listener != null) handler.post(new InventoryResultRunnable(this, result, inv));
	}
}
