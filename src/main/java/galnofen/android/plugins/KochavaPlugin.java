/*
 * Connects the plugin framework to the Kochava tracker. init reads appId, an optional currency and
 * a debug flag from the envars, builds a Feature, then applies the limit-tracking flag. Activity
 * resume and pause open and close tracker sessions. App events are mapped through the "ppa" envars
 * table to event names, and completed purchases are sent as SKU/price events when "trackIap" is
 * set. Opt-out changes and envars load or update all recompute the limit-tracking flag. Each use
 * of tracker is guarded by a null check, so these calls do nothing until init has created it.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kochava.android.tracker.Feature;
import com.kochava.android.tracker.ReferralCapture;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.optout.OptOutChangeCallback;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

@Plugin(preload = true, version  = "1.2")
public class KochavaPlugin extends BasePlugin implements
				galnofen.android.core.plugin.interfaces.Plugin,
				InstallReferralPlugin,
				ActivityLifecycleCallback,
				AppEventCallback,
				TrackIapCallback,
				OptOutChangeCallback,
      			EnvarsLifecycleCallback {

	private static final Logger log = new Logger(KochavaPlugin.class);

	private Feature tracker;

	private static final String KEY_IAPTRACKING = "trackIap";

	@Override
	public void init() {
		// init kochava
        String appId = getEnvars().optString("appId", null);
        String currency = getEnvars().optString("currency",null);
        boolean isDebugMode = getEnvars().optBoolean("debug", false);   	
        // appId is required; tracker is only assigned after this check, so a missing key leaves
        // tracker null and every later callback skips its tracker work.
        if (appId==null) throw new IllegalArgumentException("invalid appId");
        // Currency is optional; when it is absent, the constructor without a currency is used.
        if (currency==null) {
			tracker = new Feature(getGalnofenContext().getContext(), appId);
		}
		else {
			tracker = new Feature(getGalnofenContext().getContext(), appId, currency);
		}
		// Applied as soon as tracker exists, because setAppLimitTracking does nothing while
		// tracker is null.
		setAppLimitTracking();
		Feature.setErrorDebug(isDebugMode);
	}
	
	private static final Logger LOGGER = new Logger(KochavaPlugin.class);

	@Override
	public void onInstall(Context context, Intent intent) {
		// capture referral
		new ReferralCapture().onReceive(context, intent);
		LOGGER.d("installation referred");
	}
	
	@Override
	public void onResume(Activity activity) {
		// BasePlugin's resume handling runs first; a session is started only if init created
		// tracker.
		super.onResume(activity);
		if (tracker!=null) {
			tracker.startSession();
		}
	}

	@Override
	public void onPause(Activity activity) {
		// Mirrors onResume: the base handling runs first, then the session started on resume is
		// ended.
		super.onPause(activity);
		if (tracker!=null) {
			tracker.endSession();
		}
	}
	@Override
	public void onEvent(String eventName, Map<String, String> args, Activity activity) {
		// Events are dropped silently while the plugin is disabled; a null name or a name with no
		// mapping only logs a warning.
		if (isEnabled()) {
			if (eventName != null) {
				String ppaCodes = getPpaCodes(eventName);
				if (ppaCodes!=null) {
					LOGGER.d("kochava reportEvent %s.", ppaCodes);
					if (tracker!=null) {
						// The mapped code is sent as the event name with an empty value.
						tracker.event(ppaCodes, "");
					}
				}
				else {
					LOGGER.w("kochava reportEvent key: %s mapping not found.", eventName);
				}
			}
			else {
				LOGGER.w("kochava reportEvent key: %s mapping not found.", eventName);
			}
		}
	}

	private String getPpaCodes(String key) {
		// Builds a new Mappings from the current "ppa" envars object on every call, so each event
		// is looked up against whatever getEnvars returns at that moment.
		return new Mappings(getEnvars().optJSONObject("ppa")).map(key);
	}

	@Override
	public void onPurchaseEventRequest(TrackIapInfo trackIapInfo) {
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {
		// Needs both a tracker and trackIap=true (default false). For example, SKU "gems_100" at
		// price 0.99 becomes event "gems_100" with value "0.99".
		if (tracker != null && getEnvars().optBoolean(KEY_IAPTRACKING, false)) {
			// The SKU is the event name and the price its value.
			tracker.event(trackIapInfo.getAppStoreSku(), String.valueOf(trackIapInfo.getPrice()));
			log.d("Kochava payment sent");
		}
	}

	@Override
	public void onPurchaseEventCancel(TrackIapInfo trackIapInfo) {
	}

	@Override
	public void onPurchaseEventFail(TrackIapInfo trackIapInfo,
									HashMap<String, String> error) {
	}

	@Override
	public void onRestoreEventRequest() {
	}

	@Override
	public void onRestoreEventComplete(HashMap<String, String> params) {
	}

	@Override
	public void onRestoreEventFail(HashMap<String, String> error) {
	}

	@Override
	public void onOptOutChange() {
		setAppLimitTracking();
	}

	private void setAppLimitTracking() {
		if (tracker != null) {
			// Limit tracking is passed true only when supportOptOut (default true) and the opt-out
			// usage-tracking flag are both true; with supportOptOut=false it is always passed
			// false.
			tracker.setAppLimitTracking(getEnvars().optBoolean("supportOptOut", true) && getGalnofenServices().getOptOut().getUsageTracking());
		}
	}

	@Override
	public void onEnvarsUpdate() {
		// An envars update may change supportOptOut, so the flag is recomputed.
		setAppLimitTracking();
	}

	@Override
	public void onEnvarsLoad() {
		setAppLimitTracking();
	}
}
