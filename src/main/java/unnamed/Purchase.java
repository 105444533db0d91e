package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON (INAPP_PURCHASE_DATA) and the store's signature
 * of that JSON. The signature is not checked here; the server checks it (inapp.pay.verify).
 */
public final class Purchase {
	final String itemType;
	final String sku;
	final String developerPayload;
	final String token;
	final String originalJson;
	final String signature;

	/** Malformed JSON throws JSONException. */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		// Kept verbatim because the signature covers these exact characters. Re-serialising the
		// JSONObject could change them.
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives "" for a missing field, so sku, payload and token are never null.
		// Inventory files such a purchase under "".
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
	}

	public final String getItemType() { return itemType; }
	public final String getSku() { return sku; }
	public final String getDeveloperPayload() { return developerPayload; }
	public final String getToken() { return token; }
	public final String getOriginalJson() { return originalJson; }
	public final String getSignature() { return signature; }

	@Override
	public final String toString() { return "Purchase(" + itemType + "):" + originalJson; }
}
