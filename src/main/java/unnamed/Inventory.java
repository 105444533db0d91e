package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What {@link IabHelper#queryInventory} found: the purchases the user owns and the listing details
 * of the SKUs asked about.
 */
public final class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	Inventory() {
	}

	/** Returns null when the SKU is not owned. */
	public final Purchase getPurchase(String sku) { return purchases.get(sku); }

	public final SkuDetails getSkuDetails(String sku) { return skuDetails.get(sku); }

	/**
	 * Keyed by SKU, so a second purchase of the same SKU replaces the first.
	 */
	final void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }

	final void addSkuDetails(SkuDetails d) { skuDetails.put(d.getSku(), d); }

	/**
	 * Matches with each purchase's own type, so a purchase whose type is null throws. Order
	 * follows the HashMap, not insertion.
	 */
	final List<String> getOwnedSkus(String itemType) {
		List<String> skus = new ArrayList<String>();
		for (Purchase p : purchases.values()) {
			if (p.getItemType().equals(itemType)) {
				skus.add(p.getSku());
			}
		}
		return skus;
	}
}
