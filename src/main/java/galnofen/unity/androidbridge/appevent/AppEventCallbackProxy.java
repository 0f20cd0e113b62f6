/*
 * Forwards app event notifications to Unity. onEvent builds a callback message from the proxy's
 * object group id and handler class, the current method name, the "IAppEventCallback" interface
 * name, and the event's name and arguments. It then passes that message to GalnofenBridge for
 * delivery.
 */
package galnofen.unity.androidbridge.appevent;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class AppEventCallbackProxy extends BaseGalnofenCallbackProxy 
	implements AppEventCallback {
	
	public AppEventCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onEvent(final String eventName, final Map<String, String> args, final Activity activity) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IAppEventCallback", 
				new HashMap<String, Object>() {{
					put("eventName", eventName);
					// A null argument map is sent as an empty JSON object, so the "args" key is
					// present in every message.
					put("args", (args == null ? new JSONObject() : new JSONObject(args)));
				}});
		
		GalnofenBridge.sendMessageToUnity(msgJson);
	}
}
