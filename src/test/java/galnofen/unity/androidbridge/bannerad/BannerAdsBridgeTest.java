/*
 * Robolectric tests for BannerAdsBridge: a banner is registered under a name and size, loaded, and
 * its load response exposes object ids. These ids let the shared native-view calls and
 * BannerAdResponse attach, place, show, hide and remove the banner's view.
 */
package galnofen.unity.androidbridge.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsBridgeTest {
    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * Starts the SDK, makes the activity visible, registers the banner proxy for this name and
     * loads it with cargo {"slot":1}; it returns the event from onBannerAdInit, which reports the
     * size that was chosen.
     */
    private JSONObject load(String name) throws Exception {
        sdk.start();
        sdk.controller.visible();
        sdk.register("galnofen.unity.androidbridge.bannerad.BannerAdCallbackProxy", "Banners", name);
        BannerAdsBridge.loadBannerAd(name, "{\"slot\":1}");
        return sdk.await("onBannerAdInit").getJSONObject("params").getJSONObject("bannerAdEvent");
    }

    @Test
    public void aConfiguredBannerIsSizedPlacedAndDismissedWhenRemoved() throws Exception {
        BannerAdsBridge.registerBannerAd("main", "LEADERBOARD");
        assertEquals("LEADERBOARD", load("main").getString("bannerSize"));
        JSONObject params = sdk.await("onBannerAdLoad").getJSONObject("params");
        assertEquals(1, params.getJSONObject("bannerAdEvent").getJSONObject("cargo").getInt("slot"));
        String viewId = params.getJSONObject("bannerAdResponse").getJSONObject("bannerAdView").getString("objectId");
        View view = (View) ObjectManager.getInstance().getObject(viewId);
        GalnofenBridge.NativeUIView.show(viewId, "BOTTOM_CENTER");
        assertNotNull(view.getParent());
        float density = sdk.activity.getResources().getDisplayMetrics().density;
        // LEADERBOARD is 728 by 90 in density-independent units, scaled by the screen density; at
        // density 1.5 that gives 1092 by 135 pixels.
        assertEquals(Math.round(728 * density), view.getLayoutParams().width);
        assertEquals(Math.round(90 * density), view.getLayoutParams().height);
        // Removing the view through the shared native-view call also makes the banner report
        // onBannerAdDismiss.
        GalnofenBridge.NativeUIView.remove(viewId);
        sdk.await("onBannerAdDismiss");
    }

    @Test
    public void aNameWithNoBannerFails() throws Exception {
        // Only a size is registered here, with no name; a load under "none" still uses that size
        // but then fails.
        BannerAdsBridge.registerBannerAd("MEDIUM_RECTANGLE");
        assertEquals("MEDIUM_RECTANGLE", load("none").getString("bannerSize"));
        assertEquals("BannerAdException", sdk.await("onBannerAdFail").getJSONObject("params").getJSONObject("exception").getString("name"));
        // After the failure, no load message follows.
        assertNull(sdk.next("onBannerAdLoad"));
    }

    @Test
    public void theResponsesObjectIdHidesShowsAndRemovesTheBanner() throws Exception {
        load("main");
        JSONObject response = sdk.await("onBannerAdLoad").getJSONObject("params").getJSONObject("bannerAdResponse");
        final String id = response.getString("objectId");
        String viewId = response.getJSONObject("bannerAdView").getString("objectId");
        View view = (View) ObjectManager.getInstance().getObject(viewId);
        // Attaches the view at offset 0,0 so that the hide and show calls below act on a view that
        // is on screen.
        GalnofenBridge.NativeUIView.show(viewId, 0, 0);
        BannerAdsBridge.BannerAdResponse.hide(id);
        assertEquals(View.INVISIBLE, view.getVisibility());
        BannerAdsBridge.BannerAdResponse.show(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Removal is called twice from a thread other than the main one; the view only leaves its
        // parent once sdk.idle() has run the pending main-thread work, and the repeated call must
        // not break that.
        Thread unity = new Thread(new Runnable() {
            @Override
            public void run() {
                BannerAdsBridge.BannerAdResponse.remove(id);
                BannerAdsBridge.BannerAdResponse.remove(id);
            }
        });
        unity.start();
        unity.join();
        sdk.idle();
        assertNull(view.getParent());
    }
}
