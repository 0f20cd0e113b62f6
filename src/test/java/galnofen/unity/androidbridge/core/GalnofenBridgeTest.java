/*
 * Robolectric tests for the core bridge calls Unity uses: readiness and backend data after init,
 * opt-out flags, generic API calls and their handlers, callback registration, launch and version
 * callbacks, access denial and placing native views. Each test drives the bridge through TestSdk
 * and reads back either the return value or a message TestSdk captured from a registered proxy
 * class.
 */
package galnofen.unity.androidbridge.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.appevent.AppEventsBridge;
import galnofen.unity.androidbridge.core.ui.NativeUIViewBridge;
import standin.Calls;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalnofenBridgeTest {
    /**
     * Proxy class names are passed as strings, because callbacks are registered by class name.
     */
    private static final String OPT_OUT_PROXY = "galnofen.unity.androidbridge.core.optout.OptOutChangeCallbackProxy";
    private static final String APP_EVENT_PROXY = "galnofen.unity.androidbridge.appevent.AppEventCallbackProxy";

    @Rule
    public TestSdk sdk = new TestSdk();

    @Test
    public void startGivesEmptyValuesUntilInitThenTheBackendsData() throws Exception {
        sdk.launch(TestSdk.APP_KEY);
        assertFalse(GalnofenBridge.isReady());
        // Before init finishes, the cargo is an empty JSON object and the geo location has an
        // empty city, not an error.
        assertEquals("{}", GalnofenBridge.getCargo());
        assertEquals("", new JSONObject(GalnofenBridge.getGeoIPLocation()).getJSONObject("GeoIPLocation").getString("city"));
        sdk.awaitReady();
        assertTrue(GalnofenBridge.isReady());
        JSONObject geo = new JSONObject(GalnofenBridge.getGeoIPLocation()).getJSONObject("GeoIPLocation");
        assertEquals("Springfield", geo.getString("city"));
        assertEquals("US", geo.getString("country"));
        assertEquals("Hello from the backend", new JSONObject(GalnofenBridge.getCargo()).getString("welcome"));
        assertTrue(new JSONObject(GalnofenBridge.getDeviceId()).has("openUdid"));
    }

    @Test
    public void optOutChangesReachUnityAndSurviveARestart() throws Exception {
        sdk.start();
        sdk.register(OPT_OUT_PROXY, "OptOutHandler");
        // Only this first change is awaited, to show that opt-out changes reach the registered
        // handler.
        GalnofenBridge.setOptOutUsageTracking(true);
        assertEquals("onOptOutChange", sdk.await("onOptOutChange").getString("method"));
        GalnofenBridge.setOptOutAdTracking(true);
        GalnofenBridge.setOptOutLocationTracking(false);
        // After the restart, all three flags read back as they were last set, so they are stored
        // rather than held only in memory.
        sdk.start();
        JSONObject optOut = new JSONObject(GalnofenBridge.getOptOut());
        assertTrue(optOut.getBoolean("usageTracking"));
        assertTrue(optOut.getBoolean("adTracking"));
        assertFalse(optOut.getBoolean("locationTracking"));
    }

    @Test
    public void executeApiAnswersThroughTheRegisteredHandler() throws Exception {
        sdk.start();
        // registerApiHanlder, spelled as it stands, subscribes to the answers for one API method,
        // which then arrive as handleResponse or handleFailure messages.
        GalnofenBridge.registerApiHanlder("init");
        GalnofenBridge.executeApi("init", "{}");
        JSONObject answer = sdk.await("handleResponse");
        assertEquals("init", answer.getString("apiMethod"));
        assertTrue(answer.getJSONObject("apiPayload").getBoolean("authorized"));
        assertFalse(answer.has("exceptions"));

        GalnofenBridge.registerApiHanlder("noSuchMethod");
        GalnofenBridge.executeApi("noSuchMethod", "not json");
        GalnofenBridge.executeApi("noSuchMethod", "{}");
        JSONObject failure = sdk.await("handleFailure");
        // An unknown method fails with a reason that names it.
        assertEquals("UNKNOWN_METHOD: no method noSuchMethod", failure.getJSONArray("exceptions").getString(0));
        // The two calls above lead to exactly one failure message in total.
        assertNull(sdk.next("handleFailure"));
    }

    @Test
    public void setReplacesOnlyItsOwnClassAddAndRemoveStopDelivery() throws Exception {
        sdk.start();
        sdk.register(APP_EVENT_PROXY, "First");
        // setCallback takes a JSON list of interfaces, each pairing a proxy class with a Unity
        // handler; here it replaces First with Second for the app event proxy.
        GalnofenCallbackCenterBridge.setCallback(new JSONObject()
                .put("interfaces", new org.json.JSONArray().put(new JSONObject().put("androidProxyClass", APP_EVENT_PROXY).put("unityHandlerClass", "Second")))
                .toString());
        AppEventsBridge.report("levelUp");
        assertEquals("Second", sdk.await("onEvent").getString("handler"));
        // Only one onEvent is delivered, so First no longer receives events.
        assertNull(sdk.next("onEvent"));
        // The event is forwarded under the name level_up, turned from levelUp, with an empty
        // second argument.
        assertTrue(Calls.log.contains("Kochava.event(level_up,)"));

        // register returns the objectId of the new callback; removeCallback takes that id wrapped
        // in a JSON object.
        String third = sdk.register(APP_EVENT_PROXY, "Third");
        GalnofenCallbackCenterBridge.removeCallback(new JSONObject().put("objectId", third).toString());
        AppEventsBridge.report("levelUp");
        // Removing Third leaves Second receiving events, and Third gets none.
        assertEquals("Second", sdk.await("onEvent").getString("handler"));
        assertNull(sdk.next("onEvent"));
    }

    @Test
    public void launchAndNewVersionCallbacksFireAfterInit() throws Exception {
        sdk.launch(TestSdk.APP_KEY);
        sdk.register("galnofen.unity.androidbridge.core.app.AppLaunchCallbackProxy", "Launch");
        sdk.register("galnofen.unity.androidbridge.appversioncheck.AppVersionCheckCallbackProxy", "Version");
        sdk.awaitReady();
        JSONObject launch = sdk.await("onAppLaunch").getJSONObject("params");
        // On the first launch, totalLaunches is 1 and the launch counts as a new day.
        assertEquals(1, launch.getLong("totalLaunches"));
        assertTrue(launch.getBoolean("isNewDay"));
        assertFalse(sdk.await("onNewAppVersionAvailable").getJSONObject("params").getJSONObject("newAppVersion").getBoolean("isCriticalUpdate"));

        // A second launch on the same day counts 2 and is no longer a new day; only the launch
        // proxy is registered again because only its message is read.
        sdk.launch(TestSdk.APP_KEY);
        sdk.register("galnofen.unity.androidbridge.core.app.AppLaunchCallbackProxy", "Launch");
        sdk.awaitReady();
        launch = sdk.await("onAppLaunch").getJSONObject("params");
        assertEquals(2, launch.getLong("totalLaunches"));
        assertFalse(launch.getBoolean("isNewDay"));
    }

    @Test
    public void anUnknownAppKeyIsDenied() throws Exception {
        sdk.launch("unknown-key");
        sdk.register("galnofen.unity.androidbridge.core.app.UnauthorizedAccessCallbackProxy", "Deny");
        sdk.awaitReady();
        // With an unknown key, init ends in onAccessDeny instead of the normal launch messages.
        sdk.await("onAccessDeny");
    }

    @Test
    public void nativeViewsAreShownPlacedHiddenAndRemoved() {
        sdk.start();
        View view = new View(sdk.activity);
        String id = ObjectManager.getInstance().retainObject(view);
        GalnofenBridge.NativeUIView.show(id, 10, 20);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        // The numeric show call sets the left margin to x and the bottom margin to y, so offsets
        // count from the bottom-left corner.
        assertEquals(20, lp.bottomMargin);
        assertNotNull(view.getParent());
        GalnofenBridge.NativeUIView.show(id, "TOP_CENTER");
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        GalnofenBridge.NativeUIView.hide(id);
        assertEquals(View.INVISIBLE, view.getVisibility());
        GalnofenBridge.NativeUIView.remove(id);
        // Removal only takes effect once sdk.idle() runs the pending main-thread work.
        sdk.idle();
        assertNull(view.getParent());

        // Showing through NativeUIViewBridge with an enum position attaches the view again after
        // its removal and makes it visible.
        NativeUIViewBridge.show(id, NativeUIViewBridge.UIPosition.BOTTOM_CENTER);
        assertSame(View.VISIBLE, view.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        NativeUIViewBridge.show(id, 5, 6);
        lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The numeric form anchors the view to the parent's left edge and puts y in the bottom
        // margin, here 6.
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(6, lp.bottomMargin);
    }
}
