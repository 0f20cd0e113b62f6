/*
 * Reports one Google AdWords conversion when the plugin initializes, using the conversion id,
 * label and value from its envars. It also forwards install referral broadcasts to the AdWords
 * install receiver. Initialization stops before any report if one of the three settings is absent.
 */
package galnofen.android.plugins;

import android.content.Context;
import android.content.Intent;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.InstallReceiver;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;

/**
 *<p>Version 1.1<p>
 *<p>Add Google AdWords conversion tracking support<p>
 *
 */
@Plugin(version="1.1",
        preload=true)
public class GoogleconversiontrackingPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, InstallReferralPlugin {
	
	private static final Logger LOGGER = new Logger(GoogleconversiontrackingPlugin.class);

	@Override
	public void init() {
		String conversionId = getEnvars().optString("conversionId", null);
		String conversionLabel = getEnvars().optString("label", null);
		String conversionValue = getEnvars().optString("value", null);
				
		// If any of the three settings is missing, init throws, so a conversion with partial
		// settings is never reported.
		if (conversionId == null || conversionLabel == null || conversionValue == null) {
			throw new IllegalArgumentException("id,label and value should be all set with valid value.");
		}
		
		// The repeatable flag defaults to false when the envars lack it.
		AdWordsConversionReporter.reportWithConversionId(
				getGalnofenContext().getContext().getApplicationContext(),
				conversionId, 
				conversionLabel,
				conversionValue,
				getEnvars().optBoolean("repeatable", false));
	}

	@Override
	public void onInstall(Context context, Intent intent) {
		// A new receiver is built for each referral and given the caller's context and intent
		// unchanged, so nothing is kept between calls.
		InstallReceiver receiver = new InstallReceiver();
		receiver.onReceive(context, intent);
		LOGGER.d("installation referral received.");
	}
	
}
