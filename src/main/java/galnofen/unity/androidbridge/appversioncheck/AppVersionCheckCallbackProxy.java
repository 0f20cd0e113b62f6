/*
 * Tells Unity that a newer app version is available, sending the message as "AppVersionCallback"
 * through GalnofenBridge. The version object stays on the Java side, registered with
 * ObjectManager. Unity receives only the object's id and whether the update is critical.
 */
package galnofen.unity.androidbridge.appversioncheck;

import java.util.HashMap;

import galnofen.android.appversioncheck.AppVersionCallback;
import galnofen.android.appversioncheck.NewAppVersion;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionCheckCallbackProxy extends BaseGalnofenCallbackProxy 
	implements AppVersionCallback {
	
	public AppVersionCheckCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}
	
	@Override
	public void onNewAppVersionAvailable(final NewAppVersion newAppVersion) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "AppVersionCallback", 
				new HashMap<String, Object>() {{
					put("newAppVersion", toJson(newAppVersion));
				}});
		
		GalnofenBridge.sendMessageToUnity(msgJson);
	}
	
	private JSONObject toJson(NewAppVersion newAppVersion) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The returned id is what Unity uses to refer back to this version object.
			jsonObject.put("objectId", ObjectManager.getInstance().retainObject(newAppVersion));
			jsonObject.put("isCriticalUpdate", newAppVersion.isCriticalUpdate());
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure "newAppVersion" maps to null rather than to a partial object.
			jsonObject = null;
		}
		return jsonObject;
	}
}
