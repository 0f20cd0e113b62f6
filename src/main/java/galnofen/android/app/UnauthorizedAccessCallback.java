package galnofen.android.app;

import galnofen.android.core.callback.GalnofenCallback;

/**
 * Called after each init reply that leaves the app unauthorized.
 */
public interface UnauthorizedAccessCallback extends GalnofenCallback {
    void onAccessDeny();
}
