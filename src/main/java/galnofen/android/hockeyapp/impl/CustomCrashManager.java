package galnofen.android.hockeyapp.impl;

import android.content.Context;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Fires CrashReportCallback.onPreviousSessionCrash when HockeySDK holds stack traces from the last
 * session, then registers HockeySDK's own crash manager.
 */
public class CustomCrashManager {

    public static void register(Context context, String url, String appId, CrashManagerListener listener) {
        throw new UnsupportedOperationException("TODO issue 10");
    }
}
