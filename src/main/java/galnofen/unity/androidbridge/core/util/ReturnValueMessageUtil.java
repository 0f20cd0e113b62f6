/*
 * All four public overloads funnel through message(), which fills the same keys: type,
 * elementType, value and isError. The overloads differ only in what they pass for these keys and,
 * for exceptions, in one added key.
 */
package galnofen.unity.androidbridge.core.util;

import galnofen.android.GalnofenException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON string a bridge call returns to Unity: a value with its type, void, or an exception.
 */
public class ReturnValueMessageUtil {

    public static String createResultMessage() {
        return message("void", null, null, false).toString();
    }

    public static String createResultMessage(Object value) {
        // The type is the value's simple class name, so 42 gives "Integer"; a null value gives the
        // type "null".
        return message(value != null ? value.getClass().getSimpleName() : "null", null, value, false).toString();
    }

    public static String createResultMessage(GalnofenException e, boolean isError) {
        JSONObject json = message("Exception", null, null, isError);
        try {
            // Only the exception entry of ExceptionUtil's map is copied, under the same key.
            json.put("exception", ExceptionUtil.toMap(e).get("exception"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json.toString();
    }

    /**
     * jsonValue is stored as a string, so it appears quoted and escaped inside the outer JSON
     * rather than as nested JSON.
     */
    public static String createResultMessage(String type, String elementType, String jsonValue, boolean isError) {
        return message(type, elementType, jsonValue, isError).toString();
    }

    /**
     * With org.json, putting a null value removes the key, so a void or null result carries no
     * value key, and a null elementType carries no elementType key.
     */
    private static JSONObject message(String type, String elementType, Object value, boolean isError) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("elementType", elementType);
            json.put("value", value);
            json.put("isError", isError);
        } catch (JSONException e) {
            // A failed put is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
