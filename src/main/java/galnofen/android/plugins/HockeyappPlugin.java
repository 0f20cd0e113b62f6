/*
 * Registers a HockeyApp crash manager at init. It uses the appId envar and an optional url envar
 * that falls back to the public HockeyApp SDK endpoint. Before registering, it points the
 * library's files path at a "/hockeyapp" subfolder.
 */
package galnofen.android.plugins;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.hockeyapp.impl.CustomCrashManager;
import galnofen.android.util.Logger;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManagerListener;

/**
 *<p>Version 1.2</p>
 *<p>Registers a customized HockeyApp crash manager that keeps its files under a "/hockeyapp" path.
 *
 */
@Plugin(ensureExist={"net.hockeyapp.android.CrashManager"},
		version="1.2",
		preload=true)
public class HockeyappPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin {
	
	private String appId;
	private Logger logger = new Logger(HockeyappPlugin.class);
	
	@Override
	public void init() {
		appId = getEnvars().optString("appId", null);
		if (appId == null) {
			throw new RuntimeException("Envars: appId error");
		}
		
		Constants.loadFromContext(getGalnofenContext().getContext());
		
		// Compares the last 10 characters, the length of "/hockeyapp", ignoring case, so a
		// repeated init does not append it twice; for example, "/data/files" becomes
		// "/data/files/hockeyapp".
		if (!(Constants.FILES_PATH.substring(Constants.FILES_PATH.length() - 10).equalsIgnoreCase("/hockeyapp"))) {
			 Constants.FILES_PATH = Constants.FILES_PATH.concat("/hockeyapp");
		}
		
		CustomCrashManager.register(getGalnofenContext().getContext(), getEnvars().optString("url", "https://sdk.hockeyapp.net/"), appId, new CrashManagerListener() {
			@Override
			public boolean ignoreDefaultHandler() {
				return false;
			}
			
			// Returning true sends pending crash reports without asking the user.
			@Override
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});
	}
}
