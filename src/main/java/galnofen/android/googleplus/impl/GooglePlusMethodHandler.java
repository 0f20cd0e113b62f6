/*
 * Routes invocations named "googleplus". Web, push, server and event invocations drop their extra
 * arguments and share handleInvoke, which reads the "method" field and dispatches on its value.
 * Only "moments" is acted on; any other value is ignored.
 */
package galnofen.android.googleplus.impl;

import galnofen.android.core.method.MethodHandler;
import galnofen.android.extensions.GooglePlusModule;
import galnofen.android.util.Logger;

import org.json.JSONObject;

public class GooglePlusMethodHandler implements MethodHandler {
    private final Logger log = Logger.getLogger(GooglePlusMethodHandler.class);
    private final GooglePlusModule module;

	 public GooglePlusMethodHandler(GooglePlusModule module) {
		 this.module = module;
	 }

	 @Override
	 public String getMethod() {
	     return "googleplus";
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
		 try {
		     // getString throws if "method" is missing, and the catch below logs the error, so a
		     // malformed request never propagates to the caller.
		     String func = params.getString("method");

		     if (func.equals("moments")) {
	    		 // optJSONObject returns null when "params" is absent or not an object, so an
	    		 // empty object is substituted.
	    		 JSONObject mParams =  params.optJSONObject("params");
	    		 if (mParams == null) {
	    			 mParams = new JSONObject();
	    		 }
		    	 handleMoments(mParams);
		     }
		 } catch (Exception e) {
		     log.e(e);
		 }
	 }

	 private void handleMoments(JSONObject params) {
	 }
}
