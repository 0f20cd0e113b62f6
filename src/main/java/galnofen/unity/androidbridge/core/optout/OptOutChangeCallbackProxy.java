/*
 * Forwards an opt-out change notification to Unity as a callback message. The message carries no
 * payload, only the routing ids from the base class, the method name onOptOutChange and the
 * interface name IOptOutChangeCallback.
 */
package galnofen.unity.androidbridge.core.optout;

import java.util.HashMap;

import galnofen.android.optout.OptOutChangeCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class OptOutChangeCallbackProxy extends BaseGalnofenCallbackProxy implements OptOutChangeCallback {

    public OptOutChangeCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onOptOutChange() {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                                                                       getHandlerClass(),
                                                                       MethodUtil.getCurrentMethodName(),
                                                                       "IOptOutChangeCallback",
                                                                       new HashMap<String, Object>());
        GalnofenBridge.sendMessageToUnity(msgJson);
    }
}
