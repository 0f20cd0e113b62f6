/*
 * Connects the plugin framework to the Partytrack SDK through its static Track API. init requires
 * appId and appKey in the envars, sets debug mode and sends the install id as the client_id
 * parameter before calling Track.start. App events are looked up in the "ppa" envars table and
 * sent as integer or string codes. Completed purchases are sent as payments when "trackIap" is
 * true. Install intents are passed to the SDK's referrer receiver.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import it.partytrack.sdk.ReferrerReceiver;
import it.partytrack.sdk.Track;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(preload = true, version = "1.1")
public class PartytrackPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AppEventCallback, TrackIapCallback, InstallReferralPlugin {

	private static final String KEY_DEBUG = "debug";
	private static final String KEY_APPKEY = "appKey";
	private static final String KEY_APPID = "appId";
	private static final String KEY_IAPTRACKING = "trackIap";
	
	private Logger log = new Logger(PartytrackPlugin.class);
	
	@Override
	public void init() {
		// Both keys are checked with has() before they are read, because optInt and optString
		// would otherwise fall back to defaults without any error.
		if(!getEnvars().has(KEY_APPID)) {
			throw new RuntimeException(KEY_APPID+ " not found");
		}
		
		if(!getEnvars().has(KEY_APPKEY)) {
			throw new RuntimeException(KEY_APPKEY+" not found");
		}
		
		int appId = getEnvars().optInt(KEY_APPID);
		String appKey = getEnvars().optString(KEY_APPKEY);
		// optBoolean without a default treats a missing "debug" key as false.
		Track.setDebugMode(getEnvars().optBoolean(KEY_DEBUG));
		Track.setOptionalparam("client_id", getGalnofenContext().getDeviceId().getInstallId());
		Track.start(getGalnofenContext().getContext(), appId, appKey);
	}

	/**
	 * The "_" entry is the fallback code for any key; a non-null entry for the key under
	 * "mappings" overrides it. For example, with ppa = {"_": 5, "mappings": {"login": "abc"}},
	 * "login" gives "abc" and "buy" gives 5.
	 */
	private Object getPpaCodes(String key) {
		Object defaultValue = null;

		try {
			defaultValue = getEnvars().getJSONObject("ppa").opt("_");
			JSONObject mappings = getEnvars().getJSONObject("ppa").getJSONObject("mappings");
			if (!mappings.isNull(key)) {
				defaultValue = mappings.get(key);
			}
		} catch (Exception e) {
		}

		return defaultValue;
	}

	@Override
	public void onEvent(String eventName, Map<String, String> args,
			Activity activity) {
		Object code = getPpaCodes(eventName);
		if (code != null) {
			log.d("Partytrack reportEvent %s.", code);
			// An Integer code goes to the int overload of Track.event; any other value is treated
			// as a String.
			if (code instanceof java.lang.Integer) {
				int codeInt = (Integer)code;
				Track.event(codeInt);
				
			}
			else {
				String codeString = (String)code;
				Track.event(codeString);
			}
		} else {
			log.w("Partytrack reportEvent key: %s mapping not found.", eventName);
		}
	}

	@Override
	public void onPurchaseEventRequest(TrackIapInfo trackIapInfo) {
		
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {
		if(getEnvars().optBoolean(KEY_IAPTRACKING, false)) {
			// The price is narrowed to float for the SDK; title, currency and quantity come
			// straight from the purchase info.
			Track.payment(trackIapInfo.getAppStoreProductTitle(), (float)trackIapInfo.getPrice(), trackIapInfo.getCurrency(), trackIapInfo.getQuantity());
			log.d("PartyTrack payment sent");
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
	public void onInstall(Context context, Intent intent) {
		// The intent is handed directly to a new instance of the SDK's receiver instead of going
		// through the broadcast system.
		ReferrerReceiver receiver = new ReferrerReceiver();
		receiver.onReceive(context, intent);
		log.d("PartyTrack Install sent");
	}

}
