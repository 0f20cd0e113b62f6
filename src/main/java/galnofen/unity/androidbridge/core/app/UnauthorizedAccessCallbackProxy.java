/*
 * Forwards an access-denied notification to Unity as a callback message. The message carries the
 * routing ids held by the base class and the interface name IUnauthorizedAccessCallback.
 */
package galnofen.unity.androidbridge.core.app;

import java.util.HashMap;

import galnofen.android.app.UnauthorizedAccessCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class UnauthorizedAccessCallbackProxy extends BaseGalnofenCallbackProxy implements UnauthorizedAccessCallback {

    public UnauthorizedAccessCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onAccessDeny() {
        // The payload map is empty because the callback has no arguments, so only the method name
        // onAccessDeny tells the receiver what happened.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                                                                        getHandlerClass(),
                                                                        MethodUtil.getCurrentMethodName(),
                                                                        "IUnauthorizedAccessCallback",
                                                                        new HashMap<String, Object>());
        GalnofenBridge.sendMessageToUnity(msgJson);
    }
}
