/*
 * Drives one session the way Unity would. It starts the backend, starts the SDK on a Robolectric
 * activity, registers app-launch and opt-out callback proxies, waits until the bridge reports
 * ready, then prints what the bridge getters return. It has no assertions: its output is stdout
 * and the messages that UnityPlayer collects.
 */
package galnofen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import backend.Backend;
import galnofen.android.Galnofen;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.GalnofenCallbackCenterBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Unity's part once: mvn -B -ntp test -Pexample. UnityPlayer prints every message Unity would get.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Backend backend = new Backend().start(0);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // UnityPlayer.currentActivity is set before Galnofen.start, as the Unity host would have
        // it.
        UnityPlayer.currentActivity = controller.get();
        Galnofen.start(controller.get(), "test-app-key", backend.getUrl());
        // Start and resume follow Galnofen.start, matching the activity lifecycle after onCreate.
        controller.start().resume();
        // Each interface pairs an Android proxy class with the Unity handler that receives its
        // messages; the events list is empty.
        GalnofenCallbackCenterBridge.addCallback("{\"interfaces\":[{\"androidProxyClass\":\"galnofen.unity.androidbridge.core.app.AppLaunchCallbackProxy\",\"unityHandlerClass\":\"LaunchHandler\"},"
                + "{\"androidProxyClass\":\"galnofen.unity.androidbridge.core.optout.OptOutChangeCallbackProxy\",\"unityHandlerClass\":\"OptOutHandler\"}],\"events\":[]}");
        // No timeout: the loop spins until init answers, idling the main looper so that posted
        // work runs.
        while (!GalnofenBridge.isReady()) {
            idle();
        }
        System.out.println("isReady: " + GalnofenBridge.isReady());
        System.out.println("getDeviceId: " + GalnofenBridge.getDeviceId());
        System.out.println("getGeoIPLocation: " + GalnofenBridge.getGeoIPLocation());
        System.out.println("getCargo: " + GalnofenBridge.getCargo());
        // Inverts the ad-tracking opt-out currently read from the SDK.
        GalnofenBridge.setOptOutAdTracking(!Galnofen.getOptOut().toJson().getBoolean("adTracking"));
        System.out.println("getOptOut: " + GalnofenBridge.getOptOut());
        GalnofenBridge.registerApiHanlder("init");
        GalnofenBridge.executeApi("init", "{}");
        // Waits at most 100 idle rounds, about a second of sleeping, for three Unity messages,
        // then goes on even if fewer arrived.
        for (int i = 0; i < 100 && UnityPlayer.messages.size() < 3; i++) {
            idle();
        }
        System.out.println(UnityPlayer.messages.size() + " Unity messages");
        backend.stop();
    }

    private static void idle() throws InterruptedException {
        // Runs the tasks posted to the main looper, then sleeps 10 ms so that other threads can
        // make progress.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
