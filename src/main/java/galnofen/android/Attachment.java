/*
 * Holds one message attachment read from a JSON object; the constructor fills every field once and
 * the getters only return them.
 */
package galnofen.android;

import org.json.JSONObject;

/**
 * A file attached to a message: {"cargo", "checksum", "fileName", "url"}.
 */
public class Attachment {
    private JSONObject cargo;
    private String checksum;
    private String fileName;
    private String url;

    public Attachment(JSONObject json) {
        JSONObject c = json.optJSONObject("cargo");
        // A missing or non-object "cargo" becomes an empty object, so getCargo never returns null;
        // absent string fields become "" through optString.
        cargo = c != null ? c : new JSONObject();
        checksum = json.optString("checksum");
        fileName = json.optString("fileName");
        url = json.optString("url");
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
