/*
 * Converts virtual store model objects into org.json values for messages to Unity. Every package
 * and product it serializes is also registered with ObjectManager and tagged with an "objectId". A
 * package embeds its bundles, and each bundle embeds its product, so serializing one package
 * retains that package and every bundled product. Failure handling differs by type: a package is
 * returned partly filled, a product becomes null, a failed bundle is omitted, and the list
 * overload skips packages that throw.
 */
package galnofen.unity.androidbridge.virtualstore.util;

import java.util.List;

import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.util.BridgedObjectUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualStoreJsonHelper {

    public static JSONObject toJson(ProductPackage productPackage) {
        JSONObject json = new JSONObject();
        try {
            json.put("cargo", productPackage.getCargo());
            json.put("description",productPackage.getDescription());
            json.put("price",productPackage.getPrice());
            json.put("packageId",productPackage.getPackageId());
            json.put("duration",productPackage.getDuration());
            json.put("name",productPackage.getName());
            json.put("visible",productPackage.isVisible());
            json.put("flags",productPackage.getFlags());
            json.put("order",productPackage.getOrder());
            json.put("section",productPackage.getSection());
            // "image" is written only when an image exists, so on the Unity side a missing key
            // means there is no image.
            if (productPackage.getImage() != null){
                json.put("image", productPackage.getImage().toString());
            }
            json.put("productPackageBundles",toJsonArray(productPackage.getProductPackageBundles()));
            // The package is retained after its bundles, so its products already hold ids of their
            // own.
            json.put("objectId",
                    ObjectManager.getInstance().retainObject(productPackage));
            // AppStoreInfo is serialized through ObjectManager, which makes it reachable later by
            // VirtualStoreBridge.AppStoreInfo.getPriceWithCurrency.
            json.put("appStoreInfo", BridgedObjectUtil.toJson(ObjectManager.getInstance(), productPackage.getAppStoreInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONArray toJsonArray(List<ProductPackageBundle> productPackageBundles) {
        JSONArray array = new JSONArray();
        // Bundles that fail to convert return null and are not added. For example, three bundles
        // with one failure give a two-element array.
        for(ProductPackageBundle ppb : productPackageBundles){
            JSONObject json = toJson(ppb);
            if(json != null)
                array.put(json);
        }
        return array;
    }

    /**
     * Catches every exception, not just JSONException. A bundle with a null product throws a
     * NullPointerException inside toJson(Product), lands here, and yields null.
     */
    private static JSONObject toJson(ProductPackageBundle ppb) {
        JSONObject object;
        try {
            object = new JSONObject();
            // If toJson(product) returns null, org.json's put removes the key, so the bundle
            // carries only "quantity".
            object.put("product",toJson(ppb.getProduct()));
            object.put("quantity",ppb.getQuantity());
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    public static JSONObject toJson(Product product) {
        JSONObject json = new JSONObject();
        try {
            json.put("cargo", product.getCargo());
            json.put("description",product.getDescription());
            json.put("productId",product.getProductId());
            json.put("productType",product.getType().toString());
            json.put("name",product.getName());
            if(product.getImage() != null){
                json.put("image",product.getImage().toString());
            }
            json.put("objectId",
                    ObjectManager.getInstance().retainObject(product));
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null instead of a partial object lets callers tell a failed product apart
            // from a complete one.
            json = null;
        }
        return json;
    }

    /**
     * Each package is retained here and again inside toJson(ProductPackage), and the put replaces
     * the inner objectId with this one.
     */
    public static JSONArray toJson(List<ProductPackage> productPackages) {
        JSONArray result = new JSONArray();
        for (ProductPackage productPackage : productPackages) {
            try {
                String objectId = ObjectManager.getInstance().retainObject(productPackage);
                JSONObject ppJson = VirtualStoreJsonHelper.toJson(productPackage)
                        .put("objectId", objectId);
                result.put(ppJson);
            } catch (Exception e) {
                // Ignore it at the moment
                e.printStackTrace();
            }
        }
        return result;
    }
}
