/*
 * Relays each received push message to Unity as a PushMessageCallback message. The message is
 * converted by MessageJsonHelper under the key pushMessage and sent as a JSONObject through
 * GalnofenBridge.
 */
package galnofen.unity.androidbridge.pushnotification;

import java.util.HashMap;

import galnofen.android.pushnotification.PushMessage;
import galnofen.android.pushnotification.PushMessageCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.message.MessageJsonHelper;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class PushMessageCallbackProxy extends BaseGalnofenCallbackProxy implements PushMessageCallback{
	
	public PushMessageCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onPushMessageReceive(final PushMessage pushMessage){
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"PushMessageCallback", 
				new HashMap<String, Object>() {{
					// No exception entries are added, so pushMessage is the only key in the
					// parameter map.
					put("pushMessage",MessageJsonHelper.toJson(pushMessage));
				}});
		GalnofenBridge.sendMessageToUnity(msgJson);
	}
}
