// Stand-in for AdColony's ad SDK (com.jirbo.adcolony.AdColony): records calls, plays V4VC ads instantly, no network.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Calls;

public class AdColony {
    /** Test switch: false makes every zone report no views and every show a no-fill. */
    public static boolean available = true;
    /** Amount each shown V4VC ad rewards. */
    public static int rewardAmount = 10;

    static volatile boolean configured;
    static final List<AdColonyV4VCListener> v4vcListeners = new CopyOnWriteArrayList<AdColonyV4VCListener>();

    public static void setDeviceID(String deviceId) {
        Calls.call("AdColony.setDeviceID", deviceId);
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        Calls.call("AdColony.configure", clientOptions, appId, String.join(",", zoneIds));
        configured = true;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        Calls.call("AdColony.addV4VCListener");
        v4vcListeners.add(listener);
    }

    public static void resume(Activity activity) {
        Calls.call("AdColony.resume");
    }

    public static void pause() {
        Calls.call("AdColony.pause");
    }
}
