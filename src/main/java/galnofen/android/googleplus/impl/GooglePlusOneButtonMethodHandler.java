/*
 * Handles invocations named "googlePlusOne" by reading the "url" field and asking the Google Plus
 * plugin to show its +1 button for that address. All four invocation sources ignore their extra
 * arguments and share handleInvoke.
 */
package galnofen.android.googleplus.impl;

import galnofen.android.core.method.MethodHandler;
import galnofen.android.plugins.GoogleplusPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

public class GooglePlusOneButtonMethodHandler implements MethodHandler {

    private static final Logger log = new Logger(GooglePlusOneButtonMethodHandler.class);

    private final GoogleplusPlugin plugin;
	 public GooglePlusOneButtonMethodHandler(GoogleplusPlugin plugin) {
		 this.plugin = plugin;
	 }

	 @Override
	 public String getMethod() {
	     return "googlePlusOne";
	 }

	 @Override
	 public void handleWebInvoke(JSONObject params, String webviewId) {
		 handleInvoke(params);
	 }

	 @Override
	 public void handlePushInvoke(JSONObject params) {
		 handleInvoke(params);
	 }

	 @Override
	 public void handleServerInvoke(JSONObject params) {
		 handleInvoke(params);
	 }

	 @Override
	 public void handleEventInvoke(String eventName, JSONObject params) {
		 handleInvoke(params);
	 }

	 @Override
	 public void handleInvoke(JSONObject params) {
	     /* Format    		         
	    	{"url": "http://www.google.com"}    		
	     */

		log.d("Fire Google +1 %s", params);

		// JsonHelper reads the "url" key from the parameters. Nothing in this handler catches
		// failures, so errors from the lookup or the plugin reach the caller.
		String url = JsonHelper.traverse(params, "url").asString();
		
		plugin.loadPlusOneButton(url);
	 }
}
