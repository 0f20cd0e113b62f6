/*
 * Pairs one product with its quantity. A missing product still yields an empty Product and a
 * missing quantity yields 0, so getProduct never returns null.
 */
package galnofen.android.virtualstore;

import org.json.JSONObject;

/**
 * A quantity of one product inside a package: {"product": {...}, "quantity"}.
 */
public class ProductPackageBundle {
    private Product product;
    private int quantity;

    public ProductPackageBundle(JSONObject json) {
        JSONObject p = json.optJSONObject("product");
        product = new Product(p != null ? p : new JSONObject());
        quantity = json.optInt("quantity");
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }
}
