/*
 * Called after an authorized init reply whose latestAppVersion has a higher versionCode than the
 * installed package.
 */
package galnofen.android.appversioncheck;

import galnofen.android.core.callback.GalnofenCallback;

public interface AppVersionCallback extends GalnofenCallback {
    void onNewAppVersionAvailable(NewAppVersion newAppVersion);
}
