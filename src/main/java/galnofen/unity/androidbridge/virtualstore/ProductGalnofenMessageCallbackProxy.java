/*
 * Forwards product messages from the virtual store to Unity. When a message arrives it is
 * registered with ObjectManager to get an object id. It is then turned into JSON carrying that id,
 * wrapped in a callback message addressed to this proxy's object group and handler class, and sent
 * through GalnofenBridge. The object id is the key that ObjectManager.getObject lookups resolve
 * back to this same Java object.
 */
package galnofen.unity.androidbridge.virtualstore;

import java.util.HashMap;

import galnofen.android.util.JsonHelper;
import galnofen.android.virtualstore.ProductMessage;
import galnofen.android.virtualstore.ProductMessageCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.message.MessageJsonHelper;
import galnofen.unity.androidbridge.core.util.MethodUtil;
import galnofen.unity.androidbridge.virtualstore.util.VirtualStoreJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductGalnofenMessageCallbackProxy extends BaseGalnofenCallbackProxy
        implements ProductMessageCallback {



    public ProductGalnofenMessageCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId,handlerClass);
    }

    @Override
    public void onProductMessageReceive(final ProductMessage productMessage) {
        // The object is retained before the payload is built, so the same id can be embedded in
        // the JSON below.
        final String productMessageObjectId = ObjectManager.getInstance().retainObject(productMessage);


        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(),
                getHandlerClass(),
                MethodUtil.getCurrentMethodName(),
                "ProductMessageCallback", new HashMap<String, Object>() {
                    {
                        // The whole message travels under the single key "productMessage" in the
                        // callback payload.
                        put("productMessage", toJson(productMessageObjectId,
                                productMessage));
                    }
                });

        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    private JSONObject toJson(String productMessageObjectId, ProductMessage productMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Merges in the generic message fields first and then adds the store-specific ones, so
            // objectId, productPackageBundles and packageId replace any merged keys with the same
            // names.
            jsonObject = JsonHelper.mergeJSONObject(jsonObject, MessageJsonHelper.toJson(productMessage));
            jsonObject.put("objectId", productMessageObjectId);
            jsonObject.put("productPackageBundles", VirtualStoreJsonHelper.toJsonArray(productMessage.getProductPackageBundles()));
            jsonObject.put("packageId",productMessage.getPackageId());
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent, so Unity can
            // receive a message that lacks the later fields.
            e.printStackTrace();
        }
        return jsonObject;
    }

}
