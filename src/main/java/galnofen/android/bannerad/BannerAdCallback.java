/*
 * For each load, onBannerAdInit runs first and may set the size, then load or fail follows.
 * Dismiss is reported each time a loaded view leaves its window.
 */
package galnofen.android.bannerad;

import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.core.callback.GalnofenCallback;

public interface BannerAdCallback extends GalnofenCallback {
    void onBannerAdInit(BannerAdEvent bannerAdEvent);

    void onBannerAdLoad(BannerAdEvent bannerAdEvent, BannerAdResponse bannerAdResponse);

    void onBannerAdDismiss(BannerAdEvent bannerAdEvent);

    void onBannerAdFail(BannerAdEvent bannerAdEvent, BannerAdException e);
}
