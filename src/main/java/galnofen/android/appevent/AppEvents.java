/*
 * Static front for reporting named app events to AppEventModule; the shorter form passes null
 * parameters.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.extensions.AppEventModule;
import galnofen.android.util.Logger;

/**
 * Reports app events through AppEventModule: AppEventCallbacks first, then the event's takeovers.
 */
public class AppEvents {
    private static final Logger log = new Logger(AppEvents.class);

    public static void report(String event, Activity activity) {
        report(event, null, activity);
    }

    public static void report(String event, Map<String, String> params, Activity activity) {
        try {
            AppEventModule.getModule().report(event, params, activity);
        } catch (ModuleNotFoundException e) {
            log.e(e);
        }
    }
}
