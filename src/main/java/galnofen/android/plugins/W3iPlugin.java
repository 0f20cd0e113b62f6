/*
 * Connects the NativeX advertiser and monetization SDKs to the plugin framework, configured from
 * the "appId", "applicationName" and "debug" envars. The activity lifecycle drives it: onCreate
 * initializes and opens a session, onResume reopens the session and redeems currency, onPause ends
 * the session, and onDestroy releases both SDKs. The session listener keeps isActive and
 * bIsOfferWallEnabled current, and isAvailable reads them to decide whether featured-offer or
 * offer-wall takeovers can run. loadTakeover shows a takeover and queues it in takeoverObserver
 * until the SDK reports completion or failure. Redeemed balances become product messages, and app
 * events are reported as mapped action codes.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nativex.advertiser.AdvertiserManager;
import com.nativex.advertiser.ReferralReceiver;
import com.nativex.monetization.ApplicationInputs;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.SessionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.core.messages.MessageRouter;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.plugin.interfaces.MessagesPlugin;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;
import galnofen.android.virtualstore.impl.message.ProductMessageFactory;

import org.json.JSONObject;

/**
 * W3i plugin implementation
 *
 * The plugin uses the Nativex SDK
 *
 * The plugin provides 2 takeover implementations (Offerwall and Featured Offer) and currency redeeming
 * The plugin also provides install referrer and advertiser attribution
 *
 */
@Plugin(preload=true, version="1.4")
public class W3iPlugin extends BasePlugin implements TakeoverPlugin, MessagesPlugin, InstallReferralPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, AppEventCallback {
	private static final Logger log = new Logger(W3iPlugin.class);

	//session listener to track whether the monetization session is ok
	private SessionListener sessionListener;
	private boolean ignoreMessage = false;
	/**
	 * True after init, then set to whether the latest session was created; cleared by onDestroy.
	 */
	private AtomicBoolean isActive = new AtomicBoolean(false);
	/**
	 * Lets the SDK setup in init run once per lifetime between onDestroy calls.
	 */
	private AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Registered in init as the SDK result listener, so a single observer receives results for
     * every shown takeover.
     */
    private TakeoverObserver takeoverObserver =  new TakeoverObserver();
    /**
     * Starts false, so isAvailable rejects "offerwall" until a session reports the offer wall as
     * available.
     */
    private final AtomicBoolean bIsOfferWallEnabled = new AtomicBoolean(false);

	@Override
	public void init() {
		// The guard makes SDK initialization run once until onDestroy releases the SDKs and clears
		// isInitialized, so that the next init repeats it.
		if (!isInitialized.get()) {
		    // Advertiser setup needs a current activity and is skipped when there is none; the
		    // monetization setup below does not depend on it.
		    Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
		    if (activity != null) {
		        //initialize advertiser
	            boolean enableDebug = getEnvars().optBoolean("debug", false);
	            if (getEnvars().has("appId")) {
	                AdvertiserManager.initialize(activity, enableDebug);
	                AdvertiserManager.appWasRun(getEnvars().optInt("appId"));
	            }
		    }

	        ApplicationInputs inputs = new ApplicationInputs();
	        // Without an "appId" envar neither SDK is initialized, yet both flags are still set to
	        // true.
	        if (getEnvars().has("appId")) {
	            inputs.setAppId(getEnvars().optInt("appId"));
	            inputs.setApplicationName(getEnvars().optString("applicationName"));
                // The app's package name and the install id from the device id serve as package
                // and publisher user id.
                inputs.setPackageName(getGalnofenContext().getContext().getPackageName());
	            inputs.setPublisherUserId(getGalnofenContext().getDeviceId().getInstallId());
                MonetizationManager.initialize(getGalnofenContext().getContext(), inputs);
	            MonetizationManager.enableLogging(getEnvars().optBoolean("debug", false));
	            // Routes SDK results to takeoverObserver, which dismisses or fails queued
	            // takeovers.
	            MonetizationManager.setSDKResultListener(takeoverObserver);
	        }

			//initialized now
			isActive.set(true);
			isInitialized.set(true);
		}

		// Rebuilt on every init call, including those from checkMessages and loadTakeover;
		// onCreate and onResume pass it to createSession.
		sessionListener = new SessionListener() {
            @Override
            public void createSessionCompleted(boolean sessionCreated, boolean offerWallIsAvailable, String sessionId) {
                // Overwritten on each session result, so availability follows the most recent
                // session, not the initial true.
                isActive.set(sessionCreated);
                bIsOfferWallEnabled.set(offerWallIsAvailable);
            }
        };
	}

	@Override
	public void checkMessages() {
		if(!ignoreMessage) {
			// Running init first makes sure the SDKs are set up before redeeming; after the first
			// call only the listener is rebuilt.
			init();
			MonetizationManager.redeemCurrency(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(), new CurrencyListenerV1(){
                @Override
                public void onRedeem(List<Balance> balances) {
                    if(balances != null){
                        for(int i=0;i<balances.size();i++){
                            // Every balance maps to the same configured product, so balances "50"
                            // and "20" route two messages for that product with quantities 50 and
                            // 20; an amount that is not an integer string makes parseInt throw
                            // NumberFormatException.
                            String productId = JsonHelper.traverse(getEnvars(), "rewards", "offerwall", "defaultProductId").asString(null);
                            if (productId != null) {
                                JSONObject msgData = ProductMessageFactory.createProductMessageJson(productId, Integer.parseInt(balances.get(i).getAmount()), null, "w3i");
                                MessageRouter.routeMessage(msgData, getGalnofenServices().getMessageHandlerRegistry());
                                log.d("w3i point ok ... adding %d", Integer.parseInt(balances.get(i).getAmount()));
                            } else {
                                log.d("productId not found");
                            }
                        }
                    }
                    log.d("w3i message received.");
                } }, false);
			log.d("w3i message requested.");
		}
	}

	@Override
	public void loadTakeover(TakeoverRequest takeoverRequest) {
		try {
			init();
			// Only "featured" and "offerwall" are handled; any other feature fails with
			// FEATURE_NOT_SUPPORT.
			if (takeoverRequest.getFeature().equals("featured") || takeoverRequest.getFeature().equals("offerwall")) {
			    // The load callback fires before the show check, so whatever it does to the
			    // response is seen by shouldShowTakeover.
			    takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
                if (shouldShowTakeover(takeoverRequest)) {
                    if (takeoverRequest.getFeature().equals("featured")) {
                        MonetizationManager.showFeaturedOfferDialog(takeoverRequest.getTakeoverEvent().getActivity());
                    } else {
                        MonetizationManager.showWebOfferWall();
                    }
                    // Queued after showing, so the next matching SDK result resolves it, oldest
                    // first.
                    takeoverObserver.add(takeoverRequest);
                } else {
                    // the shared message uses "%@", which String.format does not accept
                    TakeoverException exception = new TakeoverException(String.format(TakeoverException.NOT_SHOW_BUILTINVIEW.replace("%@", "%s"), "W3i"));
                    takeoverRequest.getTakeoverEvent().addException(exception);
                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), exception);
                }
			} else {
				TakeoverException e = new TakeoverException(String.format(TakeoverException.FEATURE_NOT_SUPPORT, takeoverRequest.getFeature()));
				takeoverRequest.getTakeoverEvent().addException(e);
				takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
			}
		} catch (Exception e) {
			TakeoverException exc = new TakeoverException(e);
			takeoverRequest.getTakeoverEvent().addException(exc);
			takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), exc);
		}
	}

	@Override
	public boolean isAvailable(TakeoverRequest takeoverRequest) {
	    // Featured offers need a connection and an active session; the offer wall also needs the
	    // last session to report it available; every other feature is unavailable.
	    if (takeoverRequest.getFeature().equals("featured")) {
	        return getGalnofenContext().isOnline() && isActive.get();
	    } else if (takeoverRequest.getFeature().equals("offerwall")) {
            return getGalnofenContext().isOnline() && isActive.get() && bIsOfferWallEnabled.get();
        }
		return false;
	}

    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
        init();
        // Runs after init so sessionListener exists.
        MonetizationManager.createSession(sessionListener);
    }

    @Override
    public void onResume(Activity activity) {
        // Each resume opens a session that onPause ends, then redeems any pending currency.
        MonetizationManager.createSession(sessionListener);
        checkMessages();
    }

    @Override
    public void onPause(Activity activity) {
        MonetizationManager.endSession();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releasing only while initialized keeps a second onDestroy from releasing the SDKs twice.
        if (isInitialized.get()) {
            AdvertiserManager.release();
            MonetizationManager.release();
            isActive.set(false);
            isInitialized.set(false);
        }
    }

	@Override
	public void onInstall(Context context, Intent intent) {
        // Forwards the install referral broadcast to the SDK's receiver directly.
        new ReferralReceiver().onReceive(context, intent);
        log.d("W3i Install Referrer Success");
	}

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        // A request with no feature defaults to the featured offer.
        if (takeoverRequest.getFeature() == null) {
            takeoverRequest.setFeature("featured");
        }
        return takeoverRequest;
    }

    private boolean shouldShowTakeover(TakeoverRequest takeoverRequest) {
        // A takeover is shown only when its response has the built-in view flag set.
        return takeoverRequest.getTakeoverResponse().isShowBuiltInView();
    }

    @Override
    public void onEvent(String event, Map<String,String> args , Activity activity) {

        try {
            // The "ppa" envar maps event names to numeric action codes; a null or non-numeric
            // mapping result makes parseInt throw NumberFormatException, which is logged, and no
            // action is reported.
            int reportEvent = getPpaCodes(event);
            log.d("w3i reportEvent %s.",reportEvent);
            AdvertiserManager.actionTaken(reportEvent);
        }catch (NumberFormatException nfe){
            log.w("w3i reportEvent key: %s mapping not found.", event);
        }

    }

    private int getPpaCodes(String key){
        Mappings mappings = new  Mappings(getEnvars().optJSONObject("ppa"));
        return Integer.parseInt(mappings.map(key));
    }

    /**
     * Holds shown takeovers in order; each completion or failure result from the SDK resolves the
     * one at index 0.
     */
    public class TakeoverObserver implements OnSDKResult {
        List<TakeoverRequest> takeoverRequests = new ArrayList<TakeoverRequest>();

        @Override
        public void onResult(SDKResult result, Integer additionalData) {
            // Results that arrive with no queued takeover are ignored.
            if (!takeoverRequests.isEmpty()) {
                // only react to the web offer wall related result codes
                if (additionalData.intValue() == 1 ||
                        additionalData.intValue() == 2 ||
                        additionalData.intValue() == 3 ||
                        additionalData.intValue() == 12) {
                    // ACTION_COMPLETE dismisses the oldest takeover and ACTION_FAILED fails it,
                    // both removing it; other results leave the queue unchanged.
                    switch (result) {
                        case ACTION_COMPLETE:
                            takeoverRequests.get(0).getCallback().onTakeoverDismiss(takeoverRequests.get(0).getTakeoverEvent());
                            takeoverRequests.remove(0);
                            break;
                        case ACTION_FAILED:
                            takeoverRequests.get(0).getCallback().onTakeoverFail(takeoverRequests.get(0).getTakeoverEvent(), new TakeoverException("Takeover Failed"));
                            takeoverRequests.remove(0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Called from loadTakeover only after the dialog or offer wall has been shown.
         */
        public void add(TakeoverRequest takeoverRequest) {
            takeoverRequests.add(takeoverRequest);
        }
    }
}
