// Stand-in for Vungle's video ad SDK (com.vungle.sdk.VunglePub): records calls, plays an ad at once on the main looper.
package com.vungle.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Calls;

public class VunglePub {
    /** Test switch: false makes isVideoAvailable false and display calls show nothing. */
    public static boolean videoAvailable = true;
    private static final double VIDEO_SECONDS = 15.0;

    private static volatile boolean initialized;
    private static volatile EventListener listener;

    public interface EventListener {
        void onVungleView(double watchedSeconds, double totalSeconds);

        void onVungleAdStart();

        void onVungleAdEnd();
    }

    public static void init(Context context, String appId) {
        Calls.call("Vungle.init", appId);
        initialized = true;
    }

    public static void setSoundEnabled(boolean enabled) {
        Calls.call("Vungle.setSoundEnabled", enabled);
    }

    public static void setAutoRotation(boolean enabled) {
        Calls.call("Vungle.setAutoRotation", enabled);
    }

    public static void setEventListener(EventListener eventListener) {
        Calls.call("Vungle.setEventListener");
        listener = eventListener;
    }

    public static void displayIncentivizedAdvert(String userId, boolean showClose) {
        Calls.call("Vungle.displayIncentivizedAdvert", userId, showClose);
        play();
    }

    public static void displayAdvert() {
        Calls.call("Vungle.displayAdvert");
        play();
    }

    public static boolean isVideoAvailable(boolean debug) {
        return initialized && videoAvailable;
    }

    public static void onPause() {
        Calls.call("Vungle.onPause");
    }

    public static void onResume() {
        Calls.call("Vungle.onResume");
    }

    private static void play() {
        final EventListener l = listener;
        if (l == null || !isVideoAvailable(false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onVungleAdStart();
                l.onVungleView(VIDEO_SECONDS, VIDEO_SECONDS);
                l.onVungleAdEnd();
            }
        });
    }
}
