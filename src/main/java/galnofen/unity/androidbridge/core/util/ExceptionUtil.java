/*
 * Converts a library exception into a map with a single exception entry, which holds a JSON object
 * with the class's simple name and its message. Callback proxies merge this map into their
 * payloads with putAll. A null exception gives an empty map.
 */
package galnofen.unity.androidbridge.core.util;

import java.util.HashMap;

import galnofen.android.GalnofenException;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionUtil {
    public static HashMap<String, Object> toMap(GalnofenException e) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (e != null) {
            JSONObject exceptionJson = new JSONObject();
            try {
                exceptionJson.put("name", e.getClass().getSimpleName());
                exceptionJson.put("reason", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            map.put("exception", exceptionJson);
        } 
        return map;
    }
}
