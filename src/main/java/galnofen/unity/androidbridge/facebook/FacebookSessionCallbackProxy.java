/*
 * Reports Facebook login and logout results to Unity. Both callbacks build a message with the
 * routing ids from the base class and the same interface name, IFacebookSessionCallback. The
 * method name recorded in each message, onFacebookLogin or onFacebookLogout, is the only thing
 * that tells the two apart. A success sends an empty payload, and a failure adds an exception
 * entry with the exception's class name and message.
 */
package galnofen.unity.androidbridge.facebook;

import java.util.HashMap;

import galnofen.android.facebook.FacebookSessionCallback;
import galnofen.android.facebook.exception.FacebookSessionException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class FacebookSessionCallbackProxy extends BaseGalnofenCallbackProxy implements FacebookSessionCallback {

    public FacebookSessionCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onFacebookLogin(final FacebookSessionException e) {
        // The payload is empty when login succeeds, so the absence of an exception key is what
        // signals success.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                                                                        getHandlerClass(),
                                                                        MethodUtil.getCurrentMethodName(),
                                                                        "IFacebookSessionCallback",
                                                                        new HashMap<String, Object> () {{
                                                                            // The exception entry is added only when the library
                                                                            // passes a non-null exception.
                                                                            if(e != null) {
                                                                                putAll(ExceptionUtil.toMap(e));
                                                                            }
                                                                        }});
        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    @Override
    public void onFacebookLogout(final FacebookSessionException e) {
        // Uses the same interface name as login, so the receiver has to go by the method name to
        // tell logout from login.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                                                                        getHandlerClass(),
                                                                        MethodUtil.getCurrentMethodName(),
                                                                        "IFacebookSessionCallback",
                                                                        new HashMap<String, Object> () {{
                                                                            // A logout failure is reported the same way as a
                                                                            // login failure, with the exception's simple class
                                                                            // name and its message.
                                                                            if (e != null) {
                                                                                putAll(ExceptionUtil.toMap(e));
                                                                            }
                                                                        }});
        GalnofenBridge.sendMessageToUnity(msgJson);
    }

}
