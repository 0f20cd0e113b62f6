/*
 * Adds an optional "text" field to the base Message fields.
 */
package galnofen.android.message;

import org.json.JSONObject;

/**
 * A message with a "text".
 */
public class TextMessage extends Message {
    private String text;

    public TextMessage(JSONObject data) {
        super(data);
        // A missing key and a JSON null both leave text null, so getText then returns the caller's
        // default.
        text = data.isNull("text") ? null : data.optString("text");
    }

    public String getText(String defaultString) {
        return text != null ? text : defaultString;
    }
}
