/*
 * Serves "video" takeovers through the AdColony SDK. init reads the app id, store and cached zones
 * from the plugin configuration, and init, onCreate and loadTakeover all call initAdcolony, which
 * configures the SDK only while isAdcolonyReady is false. loadTakeover reports the load, then
 * shows a V4VC ad and turns its outcome into a fail or dismiss callback. isAvailable gates
 * requests on the feature, the network state and that flag, and resume and pause are forwarded to
 * the SDK.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(ensureExist = "com.jirbo.adcolony.AdColony", preload = true, version = "2.4")
public class AdcolonyPlugin extends BasePlugin implements TakeoverPlugin, galnofen.android.core.plugin.interfaces.Plugin,
        ActivityLifecycleCallback {

    private static Logger log = new Logger(AdcolonyPlugin.class);

    /**
     * Set in init and read by initAdcolony when it builds the configuration.
     */
    private String appid;
    private String store;
    private ArrayList<String> zoneids = new ArrayList<String>();
    /**
     * Becomes true once initAdcolony has run; it stops a second configure and feeds isAvailable.
     */
    private AtomicBoolean isAdcolonyReady = new AtomicBoolean(false);

    /**
     * Holds the most recently shown ad; each shown video takeover replaces it.
     */
    private AdColonyV4VCAd adColonyVideoAd;

    @Override
    public void init() {
        appid = getEnvars().optString("appId");
        // optString returns an empty string when "appId" is missing, so a missing id fails init
        // here.
        if (appid.equals("")) {
            throw new RuntimeException("[AdcolonyPlugin]Parse Envars Error");
        }

        store = getEnvars().optString("store", "google");

        // Zones marked with "cache" are passed to AdColony at configure time
        JSONObject videoIds = getFeatureParams("video");
        // Each key of the video params is a zone id: for {"z1":{"cache":true},"z2":{}} only z1 is
        // kept, because a missing cache flag reads as false. The list is cleared first so a
        // repeated init does not duplicate zones.
        if (videoIds != null) {
            zoneids.clear();
            for (Iterator<String> keys = videoIds.keys(); keys.hasNext();) {
                String adUnitId = keys.next();
                boolean cache = JsonHelper.traverse(videoIds, adUnitId, "cache").asBoolean(false);
                if (cache) {
                    zoneids.add(adUnitId);
                }
            }
        }

        // Configuration needs an activity, so init only configures when the lifecycle handler has
        // a current one; otherwise onCreate or loadTakeover does it later.
        if (getGalnofenServices() != null && getGalnofenServices().getActivityLifecycleHandler() != null
                && getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity() != null) {
            initAdcolony(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
        }
    }

    @Override
    public void loadTakeover(final TakeoverRequest takeoverRequest) {

        if (takeoverRequest.getFeature().equals("video")) {

            String event = takeoverRequest.getTakeoverEvent().getEvent();
            Activity activity = takeoverRequest.getTakeoverEvent().getActivity();
            initAdcolony(activity);

            // onTakeoverLoad runs before isShowBuiltInView is read, which gives the callback a
            // chance to call showBuiltInView on the response; if it does not, the branch near the
            // end fails the takeover.
            takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(),
                    takeoverRequest.getTakeoverResponse());

            if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {

                if (takeoverRequest.getParams() != null) {
                    // The request params go to the AdColonyV4VCAd constructor, and the listener
                    // reports one outcome per attempt: fail for no fill or not shown, dismiss
                    // otherwise.
                    adColonyVideoAd = new AdColonyV4VCAd(takeoverRequest.getParams())
                            .withListener(new AdColonyAdListener() {
                                @Override
                                public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                                    log.d("onAdColonyAdAttemptFinished");
                                    if (adColonyAd.noFill()) {
                                        TakeoverException e = new TakeoverException("AdColony ad have no fill");
                                        // Each failure path adds the exception to the event before
                                        // calling onTakeoverFail.
                                        takeoverRequest.getTakeoverEvent().addException(e);
                                        takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(),
                                                e);
                                    } else if (adColonyAd.notShown()) {
                                        TakeoverException e = new TakeoverException("AdColony ad have not shown");
                                        takeoverRequest.getTakeoverEvent().addException(e);
                                        takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(),
                                                e);
                                    } else {
                                        takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
                                    }
                                }

                                @Override
                                public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                                    log.d("onAdColonyAdStarted");
                                }
                            });

                    log.d("Available views: " + adColonyVideoAd.getAvailableViews());
                    adColonyVideoAd.show();

                } else {
                    String msg = "No event " + event;
                    log.w(msg);
                    TakeoverException e = new TakeoverException(msg);
                    takeoverRequest.getTakeoverEvent().addException(e);
                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                }
            } else {
                TakeoverException e = new TakeoverException(String.format(
                        "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "AdColony"));
                takeoverRequest.getTakeoverEvent().addException(e);
                takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
            }
        } else {
            TakeoverException e = new TakeoverException(String.format("Feature %s is not supported",
                    takeoverRequest.getFeature()));
            takeoverRequest.getTakeoverEvent().addException(e);
            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
        }
    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // A non-video feature, an offline device or an unconfigured SDK each make the plugin
        // unavailable.
        return takeoverRequest.getFeature().equals("video") && getGalnofenContext().isOnline()
                && isAdcolonyReady.get();
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        // A request with no feature is routed to "video", the only feature loadTakeover serves.
        if (takeoverRequest.getFeature() == null) {
            takeoverRequest.setFeature("video");
        }
        return takeoverRequest;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
        // Configures before super.onCreate runs; once the flag is set, later onCreate calls change
        // nothing here.
        initAdcolony(activity);
        super.onCreate(activity, savedInstance);
    }

    private void initAdcolony(Activity activity) {
        // The zone array is rebuilt from zoneids on each call but only used by the first
        // configuration.
        String[] zones = zoneids.toArray(new String[zoneids.size()]);

        if (!isAdcolonyReady.get()) {
            AdColony.setDeviceID(getGalnofenContext().getDeviceId().getInstallId());

            // With package version 1.0, store "google" and skippable true the options read
            // "version:1.0,store:google,skippable"; an empty store drops the store part.
            String clientOptions = "version:" + getGalnofenContext().getPackageVersionName();
            if (store != null && store.length() > 0) {
                clientOptions = clientOptions + ",store:" + store;
            }

            if (getEnvars().optBoolean("skippable")) {
                clientOptions = clientOptions + ",skippable";
            }

            AdColony.configure(activity, clientOptions, appid, zones);
            // The reward listener only logs success and amount; no reward reaches the takeover
            // callback.
            AdColony.addV4VCListener(new AdColonyV4VCListener() {
                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                    log.d("success=" + adColonyV4VCReward.success() + " earned=" + adColonyV4VCReward.amount());
                }
            });
        }

        // Set after configuring and outside the check, so every later call skips configuration.
        isAdcolonyReady.set(true);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        AdColony.resume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        AdColony.pause();
    }
}
