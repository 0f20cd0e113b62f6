// Stand-in for Partytrack's tracker SDK (it.partytrack.sdk.Track): records calls, no network.
package it.partytrack.sdk;

import android.content.Context;

import standin.Calls;

public class Track {
    public static void setDebugMode(boolean debug) {
        Calls.call("Partytrack.setDebugMode", debug);
    }

    public static void setOptionalparam(String key, String value) {
        Calls.call("Partytrack.setOptionalparam", key, value);
    }

    public static void start(Context context, int appId, String appKey) {
        Calls.call("Partytrack.start", appId, appKey);
    }

    public static void event(int eventId) {
        Calls.call("Partytrack.event", eventId);
    }

    public static void event(String eventName) {
        Calls.call("Partytrack.event", eventName);
    }

    public static void payment(String itemName, float price, String currency, int quantity) {
        Calls.call("Partytrack.payment", itemName, price, currency, quantity);
    }
}
