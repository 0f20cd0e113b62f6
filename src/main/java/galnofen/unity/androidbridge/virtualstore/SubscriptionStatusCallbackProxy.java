/*
 * Relays subscription-check results to Unity. The serialized packages go under "productPackages",
 * and the exception's entries are merged in when one is given. The payload is wrapped with this
 * proxy's object group, its handler class and the "SubscriptionStatusCallback" tag, then sent
 * through GalnofenBridge.
 */
package galnofen.unity.androidbridge.virtualstore;

import java.util.HashMap;
import java.util.List;

import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.SubscriptionStatusCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.virtualstore.util.VirtualStoreJsonHelper;

import org.json.JSONObject;

public class SubscriptionStatusCallbackProxy extends BaseGalnofenCallbackProxy
        implements SubscriptionStatusCallback {




    public SubscriptionStatusCallbackProxy(String objectGroupId,
                                           String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onSubscriptionsCheck(final List<ProductPackage> productPackages, final VirtualStoreException e) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(),
                getHandlerClass(),
                "onSubscriptionsCheck",
                "SubscriptionStatusCallback",
                new HashMap<String, Object>() {
                    {
                        // Each package is retained in ObjectManager during serialization. Packages
                        // whose conversion throws are left out of the array.
                        put("productPackages", VirtualStoreJsonHelper.toJson(productPackages));
                        if (e != null)
                            putAll(ExceptionUtil.toMap(e));
                    }
                });

        GalnofenBridge.sendMessageToUnity(msgJson);
    }


}
