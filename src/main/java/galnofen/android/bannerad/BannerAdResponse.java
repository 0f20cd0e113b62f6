/*
 * Hands the app the banner view built by BannerAds so it can attach it.
 */
package galnofen.android.bannerad;

import android.view.View;

public class BannerAdResponse {
    private View bannerAdView;

    public BannerAdResponse(View bannerAdView) {
        this.bannerAdView = bannerAdView;
    }

    public View getBannerAdView() {
        return bannerAdView;
    }
}
