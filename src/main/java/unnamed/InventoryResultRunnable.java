/*
 * Delivers an inventory query's outcome to the listener held by its QueryInventoryRunnable; the
 * inventory is null when the query failed.
 */
package unnamed;

final class InventoryResultRunnable implements Runnable {
	final QueryInventoryRunnable outer;
	final IabResult result;
	final Inventory inventory;

	InventoryResultRunnable(QueryInventoryRunnable outer, IabResult result, Inventory inventory) {
		this.outer = outer;
		this.result = result;
		this.inventory = inventory;
	}

	public final void run() {
		outer.listener.onQueryInventoryFinished(result, inventory);
	}
}
