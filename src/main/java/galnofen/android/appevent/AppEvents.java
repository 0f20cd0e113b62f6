package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

/**
 * Reports app events through AppEventModule: AppEventCallbacks first, then the event's takeovers.
 */
public class AppEvents {

    public static void report(String event, Activity activity) {
        throw new UnsupportedOperationException("TODO issue 7");
    }

    public static void report(String event, Map<String, String> params, Activity activity) {
        throw new UnsupportedOperationException("TODO issue 7");
    }
}
