/*
 * Looks up a key's code in "mappings", then in the "_" fallback, else returns null.
 */
package galnofen.android.util;

import org.json.JSONObject;

/**
 * Reads a plugin's "ppa" envar: {"mappings": {event: code}, "_": fallback code}.
 */
public class Mappings {
    private final JSONObject ppa;

    public Mappings(JSONObject ppa) {
        this.ppa = ppa;
    }

    public String map(String key) {
        if (ppa == null) {
            return null;
        }
        JSONObject mappings = ppa.optJSONObject("mappings");
        // A key mapped to JSON null also falls back; e.g. {"mappings":{"a":"1"},"_":"0"} maps "a"
        // to "1" and "b" to "0".
        if (mappings != null && key != null && !mappings.isNull(key)) {
            return mappings.optString(key);
        }
        return ppa.isNull("_") ? null : ppa.optString("_");
    }
}
