/*
 * Parses a product message: the text of a TextMessage plus the granted package id and its bundles.
 * Entries of "bundles" that are not objects are skipped, and a missing array leaves the list
 * empty.
 */
package galnofen.android.virtualstore;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Products granted to the user: a text message with "packageId" and "bundles" (see
 * ProductPackageBundle).
 */
public class ProductMessage extends TextMessage {
    private String packageId;
    private List<ProductPackageBundle> productPackageBundles = new ArrayList<ProductPackageBundle>();

    public ProductMessage(JSONObject data) {
        super(data);
        packageId = data.optString("packageId");
        JSONArray bundles = data.optJSONArray("bundles");
        // The null check sits in the loop condition, so a missing "bundles" makes zero passes.
        for (int i = 0; bundles != null && i < bundles.length(); i++) {
            JSONObject b = bundles.optJSONObject(i);
            if (b != null) {
                productPackageBundles.add(new ProductPackageBundle(b));
            }
        }
    }

    public String getPackageId() {
        return packageId;
    }

    public List<ProductPackageBundle> getProductPackageBundles() {
        return productPackageBundles;
    }
}
