/*
 * Stores three opt-out flags in the app's private preferences, each reading false (not opted out)
 * until set. All three setters share one private write path. That path commits the new value and
 * then notifies the registered OptOutChangeCallback, but only when the stored value really
 * changes. toJson takes a snapshot of all three flags as read at call time.
 */
package galnofen.android.optout;

import android.content.Context;
import android.content.SharedPreferences;

import galnofen.android.core.callback.CallbackCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's opt-outs (true = opted out), kept on the device; a change is told to every OptOutChangeCallback.
 */
public class OptOut {
    private static final String PREFS = "galnofen.optout";
    private static final String AD_TRACKING = "adTracking";
    private static final String USAGE_TRACKING = "usageTracking";
    private static final String LOCATION_TRACKING = "locationTracking";

    private final SharedPreferences prefs;
    private final CallbackCenter callbackCenter;

    public OptOut(Context context, CallbackCenter callbackCenter) {
        // The flags live in the MODE_PRIVATE file named PREFS, so they outlast this object and the
        // process.
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.callbackCenter = callbackCenter;
    }

    public boolean getAdTracking() {
        return prefs.getBoolean(AD_TRACKING, false);
    }

    public boolean getUsageTracking() {
        return prefs.getBoolean(USAGE_TRACKING, false);
    }

    public boolean getLocationTracking() {
        return prefs.getBoolean(LOCATION_TRACKING, false);
    }

    public void setAdTracking(boolean value) {
        set(AD_TRACKING, value);
    }

    public void setUsageTracking(boolean value) {
        set(USAGE_TRACKING, value);
    }

    public void setLocationTracking(boolean value) {
        set(LOCATION_TRACKING, value);
    }

    private void set(String key, boolean value) {
        // Setting a flag to its current value writes nothing and fires no callback; e.g.
        // setAdTracking(false) on a fresh install is silent.
        if (prefs.getBoolean(key, false) != value) {
            // commit() writes synchronously, so a callback that reads the getters already sees the
            // new value.
            prefs.edit().putBoolean(key, value).commit();
            callbackCenter.getCallback(OptOutChangeCallback.class).onOptOutChange();
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(AD_TRACKING, getAdTracking());
            json.put(USAGE_TRACKING, getUsageTracking());
            json.put(LOCATION_TRACKING, getLocationTracking());
        } catch (JSONException e) {
            // The keys are non-null constants and the values booleans, so the checked exception is
            // only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
