package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

import galnofen.android.core.callback.GalnofenCallback;

/**
 * Receives app events reported through AppEventModule, together with their name, arguments and the
 * reporting activity.
 */
public interface AppEventCallback extends GalnofenCallback {
    void onEvent(String eventName, Map<String, String> args, Activity activity);
}
