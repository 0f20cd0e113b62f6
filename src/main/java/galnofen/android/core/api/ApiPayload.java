package galnofen.android.core.api;

import org.json.JSONObject;

/**
 * The body the backend answered, {} when it gave none.
 */
public class ApiPayload {
    /**
     * Never null, so callers can call has or opt on it without checking.
     */
    private final JSONObject payload;

    public ApiPayload(JSONObject payload) {
        this.payload = payload != null ? payload : new JSONObject();
    }

    public JSONObject getPayload() {
        return payload;
    }
}
