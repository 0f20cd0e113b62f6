// Stand-in for NativeX (W3i) advertiser SDK (com.nativex.advertiser.AdvertiserManager): records calls, no network.
package com.nativex.advertiser;

import android.app.Activity;

import standin.Calls;

public class AdvertiserManager {
    public static void initialize(Activity activity, boolean enableDebug) {
        Calls.call("AdvertiserManager.initialize", enableDebug);
    }

    public static void appWasRun(int appId) {
        Calls.call("AdvertiserManager.appWasRun", appId);
    }

    public static void actionTaken(int actionId) {
        Calls.call("AdvertiserManager.actionTaken", actionId);
    }

    public static void release() {
        Calls.call("AdvertiserManager.release");
    }
}
