/*
 * Builds a banner from the "banners" section of the init reply. The callback registered under the
 * banner's name sees the event first. It then gets either a TextView sized in dp or a failure.
 */
package galnofen.android.bannerad;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galnofen.android.Galnofen;
import galnofen.android.bannerad.exception.BannerAdException;

import org.json.JSONObject;

/**
 * Loads the banner configured under a name and answers through the event-scoped BannerAdCallback.
 */
public class BannerAds {

    /**
     * Call on the UI thread. The banner is a plain view of the configured colour and text, sized by the size set in
     * onBannerAdInit, else the configured one.
     */
    public static void loadBannerAd(String name, JSONObject cargo, Activity activity) {
        // Callbacks are looked up by name, so each banner can have its own callback.
        final BannerAdCallback callback = Galnofen.getInstance().getGalnofenServices().getCallbackCenter()
                .getCallback(BannerAdCallback.class, name);
        final BannerAdEvent event = new BannerAdEvent(name, cargo);
        callback.onBannerAdInit(event);
        // Before init answers, initData is {}, so every name fails as unconfigured.
        JSONObject banners = Galnofen.getInstance().getInitData().optJSONObject("banners");
        JSONObject banner = banners != null ? banners.optJSONObject(name) : null;
        if (banner == null) {
            callback.onBannerAdFail(event, new BannerAdException("No banner configured for " + name));
            return;
        }
        try {
            // A size set in onBannerAdInit takes precedence; otherwise the configured name is
            // used, "BANNER" when absent. An unknown or wrongly cased name makes valueOf throw
            // IllegalArgumentException, which is reported as a bad banner.
            BannerSize size = event.getBannerSize() != null ? event.getBannerSize() : BannerSize.valueOf(banner.optString("size", "BANNER"));
            event.setBannerSize(size);
            TextView view = new TextView(activity);
            view.setText(banner.optString("text"));
            view.setGravity(Gravity.CENTER);
            // parseColor throws IllegalArgumentException for an unrecognised colour, which is
            // reported the same way; black is the default.
            view.setBackgroundColor(Color.parseColor(banner.optString("color", "#000000")));
            view.setLayoutParams(new ViewGroup.LayoutParams(dp(activity, size.getWidth()), dp(activity, size.getHeight())));
            // Dismiss fires on every detach, so a view attached and detached again reports it
            // again.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    callback.onBannerAdDismiss(event);
                }
            });
            callback.onBannerAdLoad(event, new BannerAdResponse(view));
        } catch (IllegalArgumentException e) {
            callback.onBannerAdFail(event, new BannerAdException("Bad banner " + name, e));
        }
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 50 dp at density 2.0 gives 100 px,
     * rounded to the nearest pixel.
     */
    private static int dp(Activity activity, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }
}
