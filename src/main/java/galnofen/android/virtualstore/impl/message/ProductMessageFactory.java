package galnofen.android.virtualstore.impl.message;

import org.json.JSONObject;

/**
 * Builds the JSON of a product message granting a quantity of one product (for MessageRouter).
 */
public class ProductMessageFactory {

    public static JSONObject createProductMessageJson(String productId, int quantity, JSONObject cargo, String source) {
        throw new UnsupportedOperationException("TODO issue 6");
    }
}
