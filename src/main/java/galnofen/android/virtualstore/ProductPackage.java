/*
 * Parses a store package from backend JSON into fixed fields. The defaults spare callers null
 * checks for every field except the image and the app store info. Bundles are parsed one by one
 * into ProductPackageBundle, and entries that are not objects are skipped. A nested "appStore"
 * object becomes an AppStoreInfo, which VirtualStore needs before it can send the package to
 * billing.
 */
package galnofen.android.virtualstore;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A package sold in the store: {"packageId", "name", "description", "price", "duration",
 * "visible", "flags", "order", "section", "image", "cargo", "bundles": [...], "appStore": {...}}.
 * getAppStoreInfo() is null when the package has no "appStore".
 */
public class ProductPackage {
    private String packageId;
    private String name;
    private String description;
    private double price;
    private long duration;
    private boolean visible;
    private int flags;
    private int order;
    private String section;
    private Uri image;
    private JSONObject cargo;
    private List<ProductPackageBundle> productPackageBundles = new ArrayList<ProductPackageBundle>();
    private AppStoreInfo appStoreInfo;

    public ProductPackage(JSONObject json) {
        packageId = json.optString("packageId");
        name = json.optString("name");
        description = json.optString("description");
        // A missing or non-numeric price reads as 0.0.
        price = json.optDouble("price", 0);
        // Like flags and order below, a missing or unreadable value reads as 0.
        duration = json.optLong("duration");
        // Unlike the other flags, visibility defaults to true, so a package without "visible"
        // reads as visible.
        visible = json.optBoolean("visible", true);
        flags = json.optInt("flags");
        order = json.optInt("order");
        section = json.optString("section");
        // null for a missing or JSON-null image; any other value is parsed as given.
        image = json.isNull("image") ? null : Uri.parse(json.optString("image"));
        JSONObject c = json.optJSONObject("cargo");
        // Never null, so callers can read cargo keys directly.
        cargo = c != null ? c : new JSONObject();
        JSONArray bundles = json.optJSONArray("bundles");
        for (int i = 0; bundles != null && i < bundles.length(); i++) {
            JSONObject b = bundles.optJSONObject(i);
            if (b != null) {
                productPackageBundles.add(new ProductPackageBundle(b));
            }
        }
        JSONObject appStore = json.optJSONObject("appStore");
        // Only an actual object counts. A missing or non-object "appStore" leaves this null, and
        // VirtualStore.purchase then reports the package as NOT_FOR_SALE.
        appStoreInfo = appStore != null ? new AppStoreInfo(appStore) : null;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getFlags() {
        return flags;
    }

    public int getOrder() {
        return order;
    }

    public String getSection() {
        return section;
    }

    public Uri getImage() {
        return image;
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public List<ProductPackageBundle> getProductPackageBundles() {
        return productPackageBundles;
    }

    public AppStoreInfo getAppStoreInfo() {
        return appStoreInfo;
    }
}
