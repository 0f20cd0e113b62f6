package galnofen.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;
import galnofen.android.Galnofen;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.GalnofenCallbackCenterBridge;
import galnofen.unity.androidbridge.core.ui.NativeUIViewBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Unity's part in a test: runs the backend stand-in, starts the SDK on a Robolectric activity, registers
 * callback proxies through the bridge and waits for the messages Unity gets.
 */
public class TestSdk extends ExternalResource {
    public static final String APP_KEY = "test-app-key";

    public Backend backend;
    public ActivityController<Activity> controller;
    public Activity activity;
    /**
     * Indices into UnityPlayer.messages that next has already returned, so that each message is
     * handed out once.
     */
    private final Set<Integer> consumed = new HashSet<Integer>();

    @Override
    protected void before() throws Throwable {
        backend = new Backend().start(0);
        UnityPlayer.messages.clear();
        standin.Calls.log.clear();
        // the native-view containers live as long as the process, that is across tests, each of which has its own activity
        ReflectionHelpers.setStaticField(GalnofenBridge.NativeUIView.class, "viewContainer", null);
        ReflectionHelpers.setStaticField(NativeUIViewBridge.class, "viewContainer", null);
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Starts the SDK as the host activity's onCreate does, then waits for init. */
    public TestSdk start() {
        return start(APP_KEY);
    }

    public TestSdk start(String appKey) {
        return launch(appKey).awaitReady();
    }

    /** Starts the SDK without waiting, so that a test can register callbacks before init answers. */
    public TestSdk launch(String appKey) {
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        UnityPlayer.currentActivity = activity;
        Galnofen.start(activity, appKey, backend.getUrl());
        controller.start().resume();
        return this;
    }

    public TestSdk awaitReady() {
        // Fails after 10 s. Each round idles the main looper so that work posted by init can run.
        for (long end = System.currentTimeMillis() + 10000; !Galnofen.isReady(); idle()) {
            if (System.currentTimeMillis() > end) {
                fail("init did not answer");
            }
        }
        return this;
    }

    /** Registers a bridge proxy as Unity does; returns its object group id. */
    public String register(String proxyClass, String handler, String... events) {
        try {
            JSONObject msg = new JSONObject()
                    .put("interfaces", new JSONArray().put(new JSONObject().put("androidProxyClass", proxyClass).put("unityHandlerClass", handler)))
                    .put("events", new JSONArray(events));
            return GalnofenCallbackCenterBridge.addCallback(msg.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next Unity message whose "method" is the given one; fails after 10 s. */
    public JSONObject await(String method) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; idle()) {
            JSONObject found = next(method);
            if (found != null) {
                return found;
            }
        }
        fail("no Unity message " + method + " in " + messages());
        return null;
    }

    /** The next Unity message with that method already sent, or null; idles the main looper first. */
    public JSONObject next(String method) {
        idle();
        List<JSONObject> all = messages();
        for (int i = 0; i < all.size(); i++) {
            // The indices stay valid only while UnityPlayer.messages is appended to and not
            // cleared during a test.
            if (!consumed.contains(i) && method.equals(all.get(i).optString("method"))) {
                consumed.add(i);
                return all.get(i);
            }
        }
        return null;
    }

    public List<JSONObject> messages() {
        List<JSONObject> all = new ArrayList<JSONObject>();
        // The list is copied under its own lock, so the snapshot does not change while it is being
        // read.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                try {
                    // A third element that is not JSON becomes an empty object, so the indices
                    // stay aligned with UnityPlayer.messages.
                    all.add(new JSONObject(message[2]));
                } catch (Exception e) {
                    all.add(new JSONObject());
                }
            }
        }
        return all;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
