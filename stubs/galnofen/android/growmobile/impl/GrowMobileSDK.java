// Stand-in for GrowMobile's client SDK (galnofen.android.growmobile.impl.GrowMobileSDK): records calls, no network.
package galnofen.android.growmobile.impl;

import android.content.Context;

import standin.Calls;

public class GrowMobileSDK {
    public static void enableLogging(boolean enabled) {
        Calls.call("GrowMobile.enableLogging", enabled);
    }

    public static void initialize(Context applicationContext, String appKey, String appSecret) {
        Calls.call("GrowMobile.initialize", appKey, appSecret);
    }

    public static void reportOpen() {
        Calls.call("GrowMobile.reportOpen");
    }

    public static void reportInAppPurchase(String currency, float price) {
        Calls.call("GrowMobile.reportInAppPurchase", currency, price);
    }
}
