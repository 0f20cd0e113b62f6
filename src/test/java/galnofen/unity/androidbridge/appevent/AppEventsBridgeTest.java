/*
 * Reports app events through AppEventsBridge, with callback proxies registered as Unity registers
 * them, then checks both the messages Unity would receive and the recorded plugin SDK calls. One
 * test covers event delivery and tracker mapping. Two cover takeovers, where the proxy reports
 * request start, load, fail, request end and dismiss.
 */
package galnofen.unity.androidbridge.appevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vungle.sdk.VunglePub;

import java.util.Arrays;

import galnofen.android.takeover.exception.TakeoverException;
import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.takeover.TakeoversBridge;
import standin.Calls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App events and the takeovers they trigger, as Unity reports them. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsBridgeTest {
    private static final String TAKEOVER_PROXY = "galnofen.unity.androidbridge.takeover.TakeoverCallbackProxy";

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * These static switches outlive a test, so each test restores the built-in view and Vungle's
     * video availability.
     */
    @After
    public void reset() {
        TakeoversBridge.setShowBuiltinUI(true);
        VunglePub.videoAvailable = true;
    }

    @Test
    public void eventsReachTheirCallbacksAndTheTrackersAsMapped() throws Exception {
        sdk.start();
        // Registers for levelUp and shop only, so other events must not reach the callback.
        sdk.register("galnofen.unity.androidbridge.appevent.AppEventCallbackProxy", "Events", "levelUp", "shop");
        AppEventsBridge.report("levelUp", "{\"level\":4}");
        JSONObject params = sdk.await("onEvent").getJSONObject("params");
        assertEquals("levelUp", params.getString("eventName"));
        assertEquals("4", params.getJSONObject("args").getString("level"));
        // Each of the three trackers logs its own mapping of levelUp.
        assertTrue(Calls.log.containsAll(Arrays.asList("Kochava.event(level_up,)", "Partytrack.event(11)", "AdvertiserManager.actionTaken(7)")));

        Calls.log.clear();
        AppEventsBridge.report("shop");
        // Reporting without args gives an empty args object.
        assertEquals("{}", sdk.await("onEvent").getJSONObject("params").getJSONObject("args").toString());
        // other is not registered, so no onEvent follows; none of the three tracker calls is
        // logged after the clear, for either shop or other.
        AppEventsBridge.report("other");
        assertNull(sdk.next("onEvent"));
        for (String call : Calls.log) {
            assertFalse(call, call.matches("(Kochava.event|Partytrack.event|AdvertiserManager.actionTaken).*"));
        }
    }

    @Test
    public void theFirstAvailablePluginShowsTheTakeoverUntilTheAdCloses() throws Exception {
        // With Vungle's video unavailable, the takeover goes to the next plugin, as the AdColony
        // show call confirms.
        VunglePub.videoAvailable = false;
        sdk.start();
        sdk.register(TAKEOVER_PROXY, "Takeovers", "video");
        AppEventsBridge.report("video", "{\"slot\":\"end\"}");
        // isFirst is true on the request start and false on the load, which is also the last.
        assertTrue(event(sdk.await("onTakeoverRequestStart")).getBoolean("isFirst"));
        JSONObject loaded = event(sdk.await("onTakeoverLoad"));
        assertFalse(loaded.getBoolean("isFirst"));
        assertTrue(loaded.getBoolean("isLast"));
        // The args reported with the event come back as the takeover's cargo.
        assertEquals("end", loaded.getJSONObject("cargo").getString("slot"));
        sdk.await("onTakeoverRequestEnd");
        assertEquals("video", event(sdk.await("onTakeoverDismiss")).getString("event"));
        assertTrue(Calls.log.contains("AdColony.show(zone-video)"));
        // A shown takeover ends in a dismiss and no failure.
        assertNull(sdk.next("onTakeoverFail"));
    }

    @Test
    public void withoutTheBuiltInViewOrWithABadConfigTheTakeoverFails() throws Exception {
        sdk.start();
        sdk.register(TAKEOVER_PROXY, "Takeovers", "video", "broken");
        // With the built-in view off, showBuiltInView is never called, so the loaded Vungle
        // takeover fails and is never displayed.
        TakeoversBridge.setShowBuiltinUI(false);
        AppEventsBridge.report("video");
        sdk.await("onTakeoverLoad");
        assertEquals("Not showing Vungle takeover. Reason: [takeoverResponse showBuiltInView] not called", reason(sdk.await("onTakeoverFail")));
        assertFalse(Calls.log.toString().contains("Vungle.display"));

        // broken fails with CONFIG_ERROR and, unlike video, never loads or dismisses.
        AppEventsBridge.report("broken");
        assertEquals(TakeoverException.CONFIG_ERROR, reason(sdk.await("onTakeoverFail")));
        // A failed request still ends with onTakeoverRequestEnd.
        sdk.await("onTakeoverRequestEnd");
        assertNull(sdk.next("onTakeoverLoad"));
        assertNull(sdk.next("onTakeoverDismiss"));
    }

    /**
     * Takeover messages carry their event under params.takeoverEvent.
     */
    private static JSONObject event(JSONObject message) throws Exception {
        return message.getJSONObject("params").getJSONObject("takeoverEvent");
    }

    /**
     * Failure messages carry the exception's reason under params.exception.
     */
    private static String reason(JSONObject message) throws Exception {
        return message.getJSONObject("params").getJSONObject("exception").getString("reason");
    }
}
