/*
 * Gives callers a Google Plus facade that delegates every action to the plugin registered under
 * "googleplus". The module keeps the Galnofen instance it receives at boot, and each later call
 * uses that instance's plugin manager to fetch the plugin and forward its arguments and result
 * unchanged. getModule is the static route to the registered instance.
 */
package galnofen.android.extensions;

import com.google.android.gms.plus.PlusClient;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.module.Module;
import galnofen.android.plugins.GoogleplusPlugin;
import galnofen.android.util.Logger;

/**
 * Module that forwards Google Plus calls to the plugin registered under "googleplus". boot must
 * run first, since every other method reads the galnofen field it sets.
 */
public class GooglePlusModule implements Module { 
	private static Logger log = new Logger(GooglePlusModule.class);
	
	private PlusClient plusClient;
	private Galnofen galnofen = null;
	
	public void boot(Galnofen galnofen) {
		this.galnofen = galnofen;
		log.d("Starting Google Plus module");
	}
	
	/**
	 * Asks the Galnofen singleton for the module registered under this class. If that entry has
	 * another type, the cast failure is rethrown as ModuleNotFoundException, so callers handle a
	 * single checked failure type.
	 */
	public static GooglePlusModule getModule() throws ModuleNotFoundException {
		try{
			return (GooglePlusModule) Galnofen.getInstance().getModule(GooglePlusModule.class);
		}catch(ClassCastException e){
			throw new ModuleNotFoundException(e);
		}
	}
    
	public void login() throws GalnofenException {
		// The plugin is looked up again on every call rather than cached. If the "googleplus"
		// entry is another plugin type, the cast throws an unchecked ClassCastException.
		GoogleplusPlugin plugin = (GoogleplusPlugin) this.galnofen.getPluginManager().getPlugin("googleplus");
		plugin.login();
	}

	public void logout(boolean revoke) throws GalnofenException {
		GoogleplusPlugin plugin = (GoogleplusPlugin) this.galnofen.getPluginManager().getPlugin("googleplus");
		plugin.logout(revoke);
	}

	public boolean isLoggedIn() throws GalnofenException {
		GoogleplusPlugin plugin = (GoogleplusPlugin) this.galnofen.getPluginManager().getPlugin("googleplus");
		return plugin.isLoggedIn();
	}

	public void loadPlusOneButton(String url) throws GalnofenException {
		GoogleplusPlugin plugin = (GoogleplusPlugin) this.galnofen.getPluginManager().getPlugin("googleplus");
		plugin.loadPlusOneButton(url);
	}

	public PlusClient getPlusClient() throws GalnofenException {
		GoogleplusPlugin plugin = (GoogleplusPlugin) this.galnofen.getPluginManager().getPlugin("googleplus");
		return plugin.getPlusClient();
	}
}
