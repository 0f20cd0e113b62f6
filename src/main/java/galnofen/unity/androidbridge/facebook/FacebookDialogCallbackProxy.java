/*
 * Turns Facebook dialog results into callback messages for Unity. The result Bundle is flattened
 * into a JSON object and sent together with the caller's cargo and any exception, using the
 * routing ids held by the base class and the interface name IFacebookDialogCallback.
 */
package galnofen.unity.androidbridge.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Set;

import galnofen.android.facebook.FacebookDialogCallback;
import galnofen.android.facebook.exception.FacebookDialogException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards dialog results to Unity.
 */
public class FacebookDialogCallbackProxy extends BaseGalnofenCallbackProxy implements FacebookDialogCallback {

    public FacebookDialogCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onFacebookDialogRespond(final Bundle value, final JSONObject cargo, final FacebookDialogException e) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                getHandlerClass(),
                MethodUtil.getCurrentMethodName(),
                "IFacebookDialogCallback",
                new HashMap<String, Object>() {{
                    // A null bundle becomes an empty JSON object, so value is always present in
                    // the payload.
                    put("value", toJson(value));
                    put("cargo", cargo);
                    if (e != null) {
                        // The exception's class name and message are merged in under the top-level
                        // exception key.
                        putAll(ExceptionUtil.toMap(e));
                    }
                }});
        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    /**
     * Each bundle entry is copied under the same key. An entry whose put throws is skipped and the
     * rest are still copied, and a null value leaves its key out.
     */
    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();

        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                try {
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
