// Stand-in for Adbrix's tracker SDK (com.igaworks.adbrixtracersdk.interfaces.ADBrixManager): records calls, no network.
package com.igaworks.adbrixtracersdk.interfaces;

import android.content.Context;

import standin.Calls;

public class ADBrixManager {
    // Set by AdbrixPlugin through reflection, as the real SDK reads them from the manifest.
    private static String appkey;
    private static String hashkey;
    private static String marketInfo;

    public static void setUserId(String userId) {
        Calls.call("Adbrix.setUserId", userId);
    }

    public static void startSession(Context context) {
        Calls.call("Adbrix.startSession", appkey, hashkey, marketInfo);
    }

    public static void endSession() {
        Calls.call("Adbrix.endSession");
    }

    public static void buy(String productId) {
        Calls.call("Adbrix.buy", productId);
    }
}
