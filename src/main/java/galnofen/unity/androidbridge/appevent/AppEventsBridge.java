/*
 * Static entry points that report app events against Unity's current activity, optionally with
 * parameters passed in as the text of a JSON object.
 */
package galnofen.unity.androidbridge.appevent;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import galnofen.android.appevent.AppEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsBridge {
	
	public static void report(String event) {
		AppEvents.report(event, UnityPlayer.currentActivity);
	}
	
	public static void report(String event, String params) {
		try {
			JSONObject paramsJson = new JSONObject(params);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> itr = paramsJson.keys();
			while(itr.hasNext()) {
				String key = itr.next();
				// optString gives every value in its string form, so numbers, booleans and nested
				// objects all arrive as text; for example {"level":3} becomes level -> "3".
				String value = paramsJson.optString(key);
				map.put(key, value);
			}
			AppEvents.report(event, map, UnityPlayer.currentActivity);
			
		} catch (JSONException e) {
			e.printStackTrace();
			// params that are not a JSON object are dropped, and the event is reported without them
			AppEvents.report(event, UnityPlayer.currentActivity);
		}
		
	}
}
