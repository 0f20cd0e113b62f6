// Stand-in for Kochava's tracker SDK (com.kochava.android.tracker.Feature): records calls, no network.
package com.kochava.android.tracker;

import android.content.Context;

import standin.Calls;

public class Feature {
    public Feature(Context context, String appId) {
        Calls.call("Kochava.new", appId);
    }

    public Feature(Context context, String appId, String currency) {
        Calls.call("Kochava.new", appId, currency);
    }

    public static void setErrorDebug(boolean debug) {
        Calls.call("Kochava.setErrorDebug", debug);
    }

    public void startSession() {
        Calls.call("Kochava.startSession");
    }

    public void endSession() {
        Calls.call("Kochava.endSession");
    }

    public void event(String eventName, String eventValue) {
        Calls.call("Kochava.event", eventName, eventValue);
    }

    public void setAppLimitTracking(boolean limit) {
        Calls.call("Kochava.setAppLimitTracking", limit);
    }
}
