/*
 * Forwards Google push registration and unregistration results to Unity. Each callback packs the
 * registration id into a map, plus the exception fields on failure. It then wraps the map through
 * UnityMessageFactory with this proxy's object group id, handler class, the current method name
 * and the callback type name, and sends the resulting JSONObject through GalnofenBridge.
 */
package galnofen.unity.androidbridge.pushnotification;

import java.util.HashMap;

import galnofen.android.pushnotification.google.GooglePushNotificationCallback;
import galnofen.android.pushnotification.google.exception.GooglePushRegistrationException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class GooglePushNotificationCallbackProxy extends BaseGalnofenCallbackProxy implements GooglePushNotificationCallback{
	
	public GooglePushNotificationCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onGooglePushRegister(final String registrationId, final GooglePushRegistrationException e) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"GooglePushNotificationCallback", 
				new HashMap<String, Object>() {{
					put("registrationId",registrationId);
					if(e!=null){
						putAll(ExceptionUtil.toMap(e));
					}
				}});
		// The JSONObject itself is sent here, while the takeover and tiny id proxies pass
		// msgJson.toString().
		GalnofenBridge.sendMessageToUnity(msgJson);
	}

	@Override
	public void onGooglePushUnregister(final String registrationId, final GooglePushRegistrationException e) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"GooglePushNotificationCallback", 
				new HashMap<String, Object>() {{
					put("registrationId",registrationId);
					if(e!=null){
						putAll(ExceptionUtil.toMap(e));
					}
				}});
		GalnofenBridge.sendMessageToUnity(msgJson);
	}
}
