/*
 * Forwards a previous-session crash notification to Unity as a callback message. The payload map
 * is empty, so the message carries only the routing ids from the base class, the method name
 * onPreviousSessionCrash and the interface name ICrashReportCallback.
 */
package galnofen.unity.androidbridge.crashreport;

import java.util.HashMap;

import galnofen.android.crashreport.CrashReportCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class CrashReportCallbackProxy extends BaseGalnofenCallbackProxy implements CrashReportCallback {

    public CrashReportCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onPreviousSessionCrash() {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                                                                        getHandlerClass(),
                                                                        MethodUtil.getCurrentMethodName(),
                                                                        "ICrashReportCallback",
                                                                        new HashMap<String, Object>());
        GalnofenBridge.sendMessageToUnity(msgJson);
    }
}
