/*
 * Turns +1 button events from GooglePlus into JSON callback messages for Unity. Each message is
 * addressed with the object group id and handler class held by the base proxy. A load event
 * carries the button as bridged JSON, while a click sends an empty argument map.
 */
package galnofen.unity.androidbridge.googleplus;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

import java.util.HashMap;

import galnofen.android.googleplus.GooglePlusOneButtonCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.BridgedObjectUtil;

import org.json.JSONObject;

public class GooglePlusOneButtonCallbackProxy extends BaseGalnofenCallbackProxy implements GooglePlusOneButtonCallback {
    public GooglePlusOneButtonCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    @Override
    public void onGooglePlusOneButtonLoad(final PlusOneButton plusOneButton) {
        // Sends nothing when ObjectManager already holds this button, so Unity hears about a load
        // only while the manager does not yet contain it.
        if (ObjectManager.getInstance().containsObject(plusOneButton)) {
            return;
        }

        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                "onGooglePlusOneButtonLoad",
                "GooglePlusOneButtonCallback",
                new HashMap<String, Object>(){{
                    // The button is not put in the map as is; BridgedObjectUtil converts it to
                    // JSON against the shared ObjectManager.
                    put("plusOneButton", BridgedObjectUtil.toJson(ObjectManager.getInstance(), plusOneButton));
                }});
        GalnofenBridge.sendMessageToUnity(msgJson);
    }

    @Override
    public void onGooglePlusOneButtonClick(Intent intent) {
        // The click Intent is not forwarded, so Unity learns only that a click happened.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                "onGooglePlusOneButtonClick",
                "GooglePlusOneButtonCallback",
                new HashMap<String, Object>());

        GalnofenBridge.sendMessageToUnity(msgJson);
    }
}
