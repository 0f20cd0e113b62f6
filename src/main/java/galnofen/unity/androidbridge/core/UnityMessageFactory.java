/*
 * Builds the JSON envelopes that GalnofenBridge sends to Unity's HandleMessage. The "type" field,
 * "callback" or "api", tells the Unity side which other fields to read; a JSONException is only
 * printed, and the object is returned with whatever fields were already set.
 */
package galnofen.unity.androidbridge.core;

import java.util.List;
import java.util.Map;

import galnofen.android.GalnofenException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageFactory {
    public static JSONObject createCallbackMessage(String objectGroupId, String handler, String method, String interfaceName, Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "callback");
            jsonObject.put("objectGroupId", objectGroupId);
            jsonObject.put("method", method);
            jsonObject.put("interface", interfaceName);
            jsonObject.put("handler", handler);
            // The map is copied into a nested JSON object, so "params" reaches Unity as an object
            // and not as a string.
            jsonObject.put("params", new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject createApiMessage(String apiMethod, String method, JSONObject apiPayload, List<GalnofenException> exceptions) {
        JSONObject json = new JSONObject();
            try {
                json.put("type", "api");
                json.put("apiMethod", apiMethod);
                json.put("method", method);
                // A null payload removes the key, so Unity cannot assume "apiPayload" is present.
                json.put("apiPayload", apiPayload);
                // A failure with two exceptions gives "exceptions":["first message","second
                // message"]; null exceptions leaves the key out altogether.
                if (exceptions != null) {
                    JSONArray exceptionMessages = new JSONArray();
                    for (Exception e : exceptions) {
                        exceptionMessages.put(e.getMessage());
                    }
                    json.put("exceptions", exceptionMessages);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return json;
    }
}
