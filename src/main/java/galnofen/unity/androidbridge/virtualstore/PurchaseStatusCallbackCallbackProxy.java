/*
 * Relays purchase and restore results from the virtual store to Unity. Each callback builds a
 * message tagged "ProductPurchaseStatusCallback", named after the callback, and addressed to this
 * proxy's object group and handler class. The message carries the serialized package or packages.
 * When an exception is supplied, its entries are merged into the same payload. The message is then
 * sent through GalnofenBridge. A null exception produces a payload with no exception entries.
 */
package galnofen.unity.androidbridge.virtualstore;

import java.util.HashMap;
import java.util.List;

import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.PurchaseStatusCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.virtualstore.util.VirtualStoreJsonHelper;

import org.json.JSONObject;

public class PurchaseStatusCallbackCallbackProxy extends BaseGalnofenCallbackProxy
        implements PurchaseStatusCallback {




    public PurchaseStatusCallbackCallbackProxy(String objectGroupId,
                                               String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onProductPackagePurchase(final ProductPackage productPackage,
                                         final VirtualStoreException e) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(),
                getHandlerClass(),
                "onProductPackagePurchase",
                "ProductPurchaseStatusCallback",
                new HashMap<String, Object>() {
                    {
                        // Serializing the package also retains it in ObjectManager, so Unity gets
                        // an objectId it can pass back, for example to purchaseWithProductPackage.
                        put("productPackage",
                                VirtualStoreJsonHelper.toJson(productPackage));
                        // Exception entries share one map with "productPackage", so putAll
                        // replaces that key if ExceptionUtil.toMap returns an entry with the same
                        // name.
                        if (e != null)
                            putAll(ExceptionUtil.toMap(e));
                    }
                });

        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    @Override
    public void onProductPackagesRestore(final List<ProductPackage> productPackages,
                                         final VirtualStoreException e) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(),
                getHandlerClass(),
                "onProductPackagesRestore",
                "ProductPurchaseStatusCallback",
                new HashMap<String, Object>() {
                    {
                        // The list overload skips any package whose conversion throws, so the
                        // array can be shorter than the restored list.
                        put("productPackages", VirtualStoreJsonHelper.toJson(productPackages));
                        if (e != null)
                            putAll(ExceptionUtil.toMap(e));
                    }
                });

        GalnofenBridge.sendMessageToUnity(msgJson);
    }



}
