/*
 * Tracks one current activity with started and resumed flags, and forwards each lifecycle step to
 * the registered callbacks in registration order. The Application lifecycle callbacks update this
 * state before forwarding, and register uses it to replay the steps that a late callback missed.
 */
package galnofen.android.core.services;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;

/**
 * Knows the current activity, starting with the one Galnofen was started with, and forwards its lifecycle to the
 * registered callbacks.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private final List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<ActivityLifecycleCallback>();
    /**
     * Set on create, start and resume, and left as is by pause and stop; it is cleared only when
     * that same activity is destroyed.
     */
    private Activity currentActivity;
    private boolean started;
    private boolean resumed;

    public ActivityLifecycleHandler(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A callback registered late gets the steps the current activity has already gone through.
     */
    public void register(ActivityLifecycleCallback callback) {
        callbacks.add(callback);
        Activity activity = currentActivity;
        if (activity != null) {
            // The saved state is not kept, so the replayed onCreate gets a null Bundle. A callback
            // registered after the activity resumed gets onCreate, onStart and onResume; one
            // registered while the activity is started but paused gets onCreate and onStart.
            callback.onCreate(activity, null);
            if (started) {
                callback.onStart(activity);
            }
            if (resumed) {
                callback.onResume(activity);
            }
        }
    }

    /**
     * Not an Application callback, so results arrive only through this call. The activity passed
     * is the current one, which may be null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResult(currentActivity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        // A new activity starts with both flags cleared.
        started = resumed = false;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        started = true;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        resumed = true;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the flag whichever activity paused, and keeps the current activity.
        resumed = false;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = false;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onStop(activity);
        }
    }

    /**
     * Saved state is ignored, since the callbacks have no such step.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onDestroy(activity);
        }
        // Destroying an older activity leaves a newer current one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
