/*
 * Holds a product listing that is parsed once from a JSON string. The getters return the parsed
 * fields, and toString returns the raw string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails {
    String itemType;
    String sku;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // A listing given without an item type is treated as "inapp".
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Malformed JSON makes the constructor throw JSONException. optString leaves any missing
        // field as an empty string.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public final String getSku() { return sku; }
    public final String getType() { return type; }
    public final String getPrice() { return price; }
    public final String getTitle() { return title; }
    public final String getDescription() { return description; }

    @Override
    public final String toString() { return "SkuDetails:" + json; }
}
