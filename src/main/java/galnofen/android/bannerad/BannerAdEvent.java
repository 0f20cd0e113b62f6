package galnofen.android.bannerad;

import org.json.JSONObject;

/**
 * One banner load: the banner's name, the caller's cargo and the size chosen in onBannerAdInit
 * (null when none was).
 */
public class BannerAdEvent {
    private String event;
    private JSONObject cargo;
    private BannerSize bannerSize;

    public BannerAdEvent(String event, JSONObject cargo) {
        this.event = event;
        this.cargo = cargo;
    }

    public String getEvent() {
        return event;
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    /**
     * Set by the caller in onBannerAdInit, then overwritten with the size actually used.
     */
    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }
}
