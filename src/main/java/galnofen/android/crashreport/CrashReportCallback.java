/*
 * Callback fired when crash traces left by the previous session are found.
 */
package galnofen.android.crashreport;

import galnofen.android.core.callback.GalnofenCallback;

public interface CrashReportCallback extends GalnofenCallback {
    void onPreviousSessionCrash();
}
