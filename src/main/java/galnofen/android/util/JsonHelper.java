/*
 * Two JSON helpers. The first looks up a path in nested objects and returns a JsonNode, which
 * converts the found value or returns a caller's default. The second deep-merges one object into
 * another. Lookup never throws on missing data, while merge changes and returns its target.
 */
package galnofen.android.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Follows the keys from root; a missing key or a non-object on the way gives an empty node.
     */
    public static JsonNode traverse(JSONObject root, String... path) {
        // With no keys the root itself is wrapped.
        Object value = root;
        for (String key : path) {
            // Once a step lands on a non-object, the value stays null for every later key; e.g.
            // traverse({"a":{"b":1}}, "a", "b", "c") gives an empty node.
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        // JSON null counts as missing, so asString returns the default for both.
        return new JsonNode(value == JSONObject.NULL ? null : value);
    }

    /**
     * Copies source's keys into target, merging nested objects; returns target.
     */
    public static JSONObject mergeJSONObject(JSONObject target, JSONObject source) {
        if (source == null) {
            return target;
        }
        try {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = source.get(key);
                // Only when both sides hold an object is it merged in place, otherwise the source
                // value replaces the target's; e.g. {"a":{"y":2}} into {"a":{"x":1}} gives
                // {"a":{"x":1,"y":2}}, but {"a":5} replaces it.
                if (value instanceof JSONObject && target.opt(key) instanceof JSONObject) {
                    mergeJSONObject(target.getJSONObject(key), (JSONObject) value);
                } else {
                    target.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return target;
    }

    public static class JsonNode {
        private final Object value;

        JsonNode(Object value) {
            this.value = value;
        }

        public String asString() {
            return asString(null);
        }

        public String asString(String defaultValue) {
            // Any non-null value is turned into text, so a number or an object also yields a
            // string.
            return value != null ? value.toString() : defaultValue;
        }

        public boolean asBoolean(boolean defaultValue) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            // A string goes through Boolean.parseBoolean, so "TRUE" gives true and any other text
            // gives false, not the default.
            return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
        }

        public JSONArray asJSONArray() {
            return value instanceof JSONArray ? (JSONArray) value : null;
        }
    }
}
