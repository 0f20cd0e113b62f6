package galnofen.android.appversioncheck;

import org.json.JSONObject;

/**
 * The latest version of the app the backend knows, when it is newer than the installed one.
 */
public class NewAppVersion {
    private final JSONObject json;

    public NewAppVersion(JSONObject json) {
        this.json = json;
    }

    public boolean isCriticalUpdate() {
        // A missing "critical" key reads as false.
        return json.optBoolean("critical", false);
    }
}
