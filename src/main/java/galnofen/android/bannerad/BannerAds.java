package galnofen.android.bannerad;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Loads the banner configured under a name and answers through the event-scoped BannerAdCallback.
 */
public class BannerAds {

    public static void loadBannerAd(String name, JSONObject cargo, Activity activity) {
        throw new UnsupportedOperationException("TODO issue 7");
    }
}
