/*
 * Assembles a PRODUCT-typed message as a JSONObject. The message carries a random UUID id, the
 * current time in milliseconds, the given source, a cargo object, a readable text and one bundle
 * pairing the product id with the quantity.
 */
package galnofen.android.virtualstore.impl.message;

import java.util.UUID;

import galnofen.android.message.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of a product message granting a quantity of one product (for MessageRouter).
 */
public class ProductMessageFactory {

    public static JSONObject createProductMessageJson(String productId, int quantity, JSONObject cargo, String source) {
        try {
            // A null cargo is replaced by an empty object, so the cargo key is always present; for
            // example, productId "gems" with quantity 5 gives the text "You received 5 gems".
            return new JSONObject()
                    .put("msgId", UUID.randomUUID().toString())
                    .put("msgType", Message.MessageType.PRODUCT.name())
                    .put("source", source)
                    .put("createDate", System.currentTimeMillis())
                    .put("cargo", cargo != null ? cargo : new JSONObject())
                    .put("text", "You received " + quantity + " " + productId)
                    .put("bundles", new JSONArray().put(new JSONObject()
                            .put("product", new JSONObject().put("productId", productId))
                            .put("quantity", quantity)));
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
