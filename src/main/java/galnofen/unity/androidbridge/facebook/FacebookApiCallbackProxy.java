/*
 * Turns Facebook API responses into callback messages for Unity. The graph result map, the
 * caller's cargo and any exception go into one payload, which is sent with the routing ids held by
 * the base class.
 */
package galnofen.unity.androidbridge.facebook;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookApiCallbackProxy extends BaseGalnofenCallbackProxy implements FacebookApiCallback {

    public FacebookApiCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onFacebookApiRespond(final Map<String, Object> graphObject, final JSONObject cargo, final FacebookApiException e) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                getHandlerClass(),
                MethodUtil.getCurrentMethodName(),
                "IFacebookApiCallback",
                new HashMap<String, Object>() {{
                    // The graph map is converted to a JSON object so that it nests inside the
                    // message.
                    put("graphObject", new JSONObject(graphObject));
                    // The cargo object is put into the message exactly as the callback received
                    // it.
                    put("cargo", cargo);
                    if (e != null) {
                        // Only the exception's class name and message are added, under the
                        // top-level exception key.
                        putAll(ExceptionUtil.toMap(e));
                    }
                }});
        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    /**
     * Builds a JSON object from the exception's string form plus its request status code, error
     * message, error type and error code. If a put fails partway, the fields written before it
     * remain.
     */
    private static JSONObject toJson(FacebookApiException e) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", e.toString());
            json.put("requestStatusCode", e.getRequestStatusCode());
            json.put("errorMessage", e.getErrorMessage());
            json.put("errorType", e.getErrorType());
            json.put("errorCode", e.getErrorCode());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

}
