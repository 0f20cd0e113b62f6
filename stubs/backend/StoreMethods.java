// Stand-in for the backend's virtual store: packages and products from the app's data, purchases verified against
// the billing stand-in's paid ones.
package backend;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.billing.Billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreMethods {
    private final Set<String> verifiedOrders = ConcurrentHashMap.newKeySet();

    static void register(Backend backend) {
        final StoreMethods store = new StoreMethods();
        // a package matches by section, id or app-store sku; with no filter every package matches
        backend.register("packages", new Backend.Method() {
            @Override
            public JSONObject call(Backend.Call call) throws Backend.Error, JSONException {
                JSONObject app = call.app();
                Set<String> sections = strings(call.params, "sections");
                Set<String> ids = strings(call.params, "packageIds");
                Set<String> skus = strings(call.params, "skus");
                boolean all = sections.isEmpty() && ids.isEmpty() && skus.isEmpty();
                JSONArray found = new JSONArray();
                JSONArray packages = app.optJSONArray("packages");
                for (int i = 0; packages != null && i < packages.length(); i++) {
                    JSONObject p = packages.getJSONObject(i);
                    if (all || sections.contains(p.optString("section")) || ids.contains(p.optString("packageId"))
                            || skus.contains(sku(p))) {
                        found.put(resolve(app, p));
                    }
                }
                return new JSONObject().put("packages", found);
            }
        });
        backend.register("products", new Backend.Method() {
            @Override
            public JSONObject call(Backend.Call call) throws Backend.Error, JSONException {
                Set<String> ids = strings(call.params, "productIds");
                JSONArray found = new JSONArray();
                JSONArray products = call.app().optJSONArray("products");
                for (int i = 0; products != null && i < products.length(); i++) {
                    if (ids.isEmpty() || ids.contains(products.getJSONObject(i).optString("productId"))) {
                        found.put(products.getJSONObject(i));
                    }
                }
                return new JSONObject().put("products", found);
            }
        });
        backend.register("verifyPurchase", new Backend.Method() {
            @Override
            public JSONObject call(Backend.Call call) throws Backend.Error, JSONException {
                return store.verify(call);
            }
        });
    }

    /** Checks a purchase against its package once per order; answers the product message crediting the package. */
    private JSONObject verify(Backend.Call call) throws Backend.Error, JSONException {
        JSONObject app = call.app();
        String packageId = call.params.optString("packageId");
        JSONObject p = null;
        JSONArray packages = app.optJSONArray("packages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            if (packages.getJSONObject(i).optString("packageId").equals(packageId)) {
                p = resolve(app, packages.getJSONObject(i));
            }
        }
        if (p == null) {
            throw new Backend.Error("UNKNOWN_PACKAGE", "no package " + packageId);
        }
        String orderId = call.params.optString("orderId");
        Billing.Purchase paid = Billing.paidPurchase(call.params.optString("purchaseToken"));
        if (paid == null || !paid.orderId.equals(orderId) || !sku(p).equals(paid.sku)) {
            throw new Backend.Error("INVALID_PURCHASE", "the purchase is not one of package " + packageId);
        }
        if (!verifiedOrders.add(call.appKey + "/" + orderId)) {
            throw new Backend.Error("ALREADY_VERIFIED", "order " + orderId + " was verified before");
        }
        StringBuilder text = new StringBuilder("You received");
        JSONArray bundles = p.getJSONArray("bundles");
        for (int i = 0; i < bundles.length(); i++) {
            JSONObject b = bundles.getJSONObject(i);
            text.append(i > 0 ? "," : "").append(' ').append(b.optInt("quantity")).append(' ')
                    .append(b.getJSONObject("product").optString("name"));
        }
        long now = System.currentTimeMillis();
        return new JSONObject().put("message", new JSONObject()
                .put("msgId", "purchase-" + orderId)
                .put("msgType", "PRODUCT")
                .put("source", "purchase")
                .put("createDate", now)
                .put("expireDate", p.optLong("duration") > 0 ? now + p.optLong("duration") * 1000 : 0)
                .put("packageId", packageId)
                .put("text", text.toString())
                .put("cargo", p.optJSONObject("cargo"))
                .put("bundles", bundles));
    }

    /** The package with each bundle's productId replaced by the product itself. */
    private static JSONObject resolve(JSONObject app, JSONObject p) throws JSONException {
        JSONObject copy = new JSONObject(p.toString());
        JSONArray bundles = copy.optJSONArray("bundles");
        JSONArray products = app.optJSONArray("products");
        for (int i = 0; bundles != null && i < bundles.length(); i++) {
            JSONObject b = bundles.getJSONObject(i);
            for (int j = 0; products != null && j < products.length(); j++) {
                if (products.getJSONObject(j).optString("productId").equals(b.optString("productId"))) {
                    b.put("product", products.getJSONObject(j));
                }
            }
        }
        return copy;
    }

    private static String sku(JSONObject p) {
        JSONObject appStore = p.optJSONObject("appStore");
        return appStore != null ? appStore.optString("sku") : "";
    }

    private static Set<String> strings(JSONObject params, String key) {
        Set<String> set = new HashSet<String>();
        JSONArray array = params.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }
}
