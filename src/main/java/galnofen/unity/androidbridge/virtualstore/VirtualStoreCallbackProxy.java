/*
 * Relays package and product query results from the virtual store to Unity under the
 * "VirtualStoreCallback" tag. Package lists are serialized by VirtualStoreJsonHelper. Product
 * lists are built here: each product is retained, serialized and tagged with its objectId.
 * Products whose conversion fails are logged and dropped. In both callbacks the exception's
 * entries are merged into the payload when an exception is present, and the message goes out
 * through GalnofenBridge.
 */
package galnofen.unity.androidbridge.virtualstore;

import java.util.HashMap;
import java.util.List;

import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.VirtualStoreCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.virtualstore.util.VirtualStoreJsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualStoreCallbackProxy extends BaseGalnofenCallbackProxy
        implements VirtualStoreCallback {

    public VirtualStoreCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onProductPackagesQuery(final List<ProductPackage> productPackages,
                                       final VirtualStoreException e) {
        // VirtualStoreJsonHelper.toJson(List) both retains and serializes every package, so no
        // loop is needed here as there is for products.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(),
                getHandlerClass(),
                "onProductPackagesQuery",
                "VirtualStoreCallback",
                new HashMap<String, Object>() {
                    {
                        put("productPackages", VirtualStoreJsonHelper.toJson(productPackages));
                        if (e != null)
                            putAll(ExceptionUtil.toMap(e));
                    }
                });

        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    @Override
    public void onProductsQuery(final List<Product> products, final VirtualStoreException e) {

        // Declared final so the anonymous map initializer below can read it. An empty product list
        // produces an empty array.
        final JSONArray result = new JSONArray();
        for (Product product : products) {
            try {
                // toJson(product) retains the product a second time, and the put below replaces
                // the objectId it wrote with this one.
                String objectId = ObjectManager.getInstance().retainObject(product);
                // If toJson returns null after a JSONException, calling put on it throws a
                // NullPointerException. The catch below absorbs it, so that product is skipped.
                JSONObject pJson = VirtualStoreJsonHelper.toJson(product)
                        .put("objectId", objectId);
                result.put(pJson);
            } catch (Exception ex) {
                // Ignore it at the moment
                ex.printStackTrace();
            }
        }

        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(),
                getHandlerClass(),
                "onProductsQuery",
                "VirtualStoreCallback",
                new HashMap<String, Object>() {
                    {
                        put("products", result);
                        // Exception entries sit beside "products" in the same map, and putAll
                        // overwrites any key with the same name.
                        if (e != null)
                            putAll(ExceptionUtil.toMap(e));
                    }
                });
        GalnofenBridge.sendMessageToUnity(msgJson);
    }



}
