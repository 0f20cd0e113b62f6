/*
 * Connects the app to the GrowMobile SDK. Init checks for an app key and secret, sets SDK logging
 * from the debug envar, initializes the SDK with the application context and reports an app open.
 * Install referrals are handed to the GrowMobile install receiver. Of the purchase and restore
 * callbacks, only a completed purchase reports anything, and only when the trackIap envar is true.
 */
package galnofen.android.plugins;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.growmobile.impl.GrowMobileInstallReceiver;
import galnofen.android.growmobile.impl.GrowMobileSDK;
import galnofen.android.util.Logger;

@Plugin(version="1.0",
        preload=true)
public class GrowmobilePlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, InstallReferralPlugin, TrackIapCallback {

	private static final Logger logger = new Logger(GrowmobilePlugin.class);
	
	@Override
	public void init() {
		String appKey = getEnvars().optString("appKey", null);
		String appSecret = getEnvars().optString("appSecret", null);
		// Without both credentials, init throws before the SDK is touched, so no open is reported.
		if (appKey == null 
				|| appSecret == null) {
			throw new IllegalArgumentException("invalid appKey or appSecret");
		}
		GrowMobileSDK.enableLogging(getEnvars().optBoolean("debug", false));
		GrowMobileSDK.initialize(getGalnofenContext().getContext().getApplicationContext(), appKey, appSecret);
		// An open is reported on every init call, after the SDK has been initialized with the
		// credentials.
		GrowMobileSDK.reportOpen();
	}
	
	@Override
	public void onInstall(Context context, Intent intent) {
		GrowMobileInstallReceiver receiver = new GrowMobileInstallReceiver();
		receiver.onReceive(context, intent);
		logger.d("installation reported");
	}

	/**
	 * Purchase requests, cancels and failures, and all restore events, are received but not
	 * reported.
	 */
	@Override
	public void onPurchaseEventRequest(TrackIapInfo iapinfo) {
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo iapinfo) {
		// trackIap defaults to false, so purchases are reported only when the envars turn it on;
		// the price is cast to float for the report call.
		if (getEnvars().optBoolean("trackIap", false)) {
			GrowMobileSDK.reportInAppPurchase(iapinfo.getCurrency(), (float) iapinfo.getPrice());
			logger.d("iap reported");
		}
	}

	@Override
	public void onPurchaseEventCancel(TrackIapInfo iapinfo) {
	}

	@Override
	public void onPurchaseEventFail(TrackIapInfo iapinfo, HashMap<String, String> error) {
	}

	@Override
	public void onRestoreEventRequest() {
	}

	@Override
	public void onRestoreEventComplete(HashMap<String, String> restoreinfo) {
	}

	@Override
	public void onRestoreEventFail(HashMap<String, String> error) {
	}

}
