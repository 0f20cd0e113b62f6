/*
 * Relays the outcome of GooglePlus login and logout to Unity as JSON callback messages, using the
 * handler class and object group id given at construction. Both methods build the same message
 * shape and differ only in the callback name. The callback name is obtained at run time rather
 * than written as a literal.
 */
package galnofen.unity.androidbridge.googleplus;

import java.util.HashMap;

import galnofen.android.googleplus.GooglePlusSessionCallback;
import galnofen.android.googleplus.exception.GooglePlusSessionException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class GooglePlusSessionCallbackProxy extends BaseGalnofenCallbackProxy implements GooglePlusSessionCallback {

    public GooglePlusSessionCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onGooglePlusLogin(final GooglePlusSessionException exception) {
        // The callback name comes from MethodUtil.getCurrentMethodName() instead of a string
        // literal, unlike the +1 button proxy.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                MethodUtil.getCurrentMethodName(),
                "GooglePlusSessionCallback",
                new HashMap<String, Object>() {{
                    // With a null exception the argument map stays empty; otherwise every entry
                    // ExceptionUtil.toMap produces becomes an argument.
                    if (exception != null) {
                        putAll(ExceptionUtil.toMap(exception));
                    }
                }});

        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    @Override
    public void onGooglePlusLogout(final GooglePlusSessionException exception) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                MethodUtil.getCurrentMethodName(),
                "GooglePlusSessionCallback",
                new HashMap<String, Object>() {{
                    // Same rule as login: arguments are present only when an exception is.
                    if (exception != null) {
                        putAll(ExceptionUtil.toMap(exception));
                    }
                }});

        GalnofenBridge.sendMessageToUnity(msgJson);
    }
}
