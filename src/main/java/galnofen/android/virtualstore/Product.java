/*
 * Parses one product from backend JSON. Missing text fields become empty strings, a missing cargo
 * becomes an empty object, and a missing or null image becomes null. Callers therefore need a null
 * check only for the image.
 */
package galnofen.android.virtualstore;

import android.net.Uri;

import org.json.JSONObject;

/**
 * {"productId", "name", "description", "type", "image", "cargo"}
 */
public class Product {
    private String productId;
    private String name;
    private String description;
    private String type;
    private Uri image;
    private JSONObject cargo;

    public Product(JSONObject json) {
        productId = json.optString("productId");
        name = json.optString("name");
        description = json.optString("description");
        type = json.optString("type");
        // Parsed as given, so an empty string yields an empty Uri, not null.
        image = json.isNull("image") ? null : Uri.parse(json.optString("image"));
        JSONObject c = json.optJSONObject("cargo");
        cargo = c != null ? c : new JSONObject();
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public Uri getImage() {
        return image;
    }

    public JSONObject getCargo() {
        return cargo;
    }
}
