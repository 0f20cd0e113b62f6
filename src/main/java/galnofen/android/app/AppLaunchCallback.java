package galnofen.android.app;

import galnofen.android.core.callback.GalnofenCallback;

/**
 * Called once per SDK start, on the first init reply, with launch counters kept in device
 * preferences.
 */
public interface AppLaunchCallback extends GalnofenCallback {
    void onAppLaunch(long lastLaunchTime, long totalLaunches, boolean isNewDay);
}
