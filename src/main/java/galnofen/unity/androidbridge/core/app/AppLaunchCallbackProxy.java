/*
 * Relays app-launch notifications to Unity. When the launch callback fires, its three arguments
 * are copied into a map. The map is wrapped, together with the group id and handler class given to
 * the base class at construction, into a callback message that the bridge posts to Unity.
 */
package galnofen.unity.androidbridge.core.app;

import java.util.HashMap;

import galnofen.android.app.AppLaunchCallback;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class AppLaunchCallbackProxy extends BaseGalnofenCallbackProxy implements AppLaunchCallback {

    public AppLaunchCallbackProxy(String objectGroupId, String handlerClass) {
        super(objectGroupId, handlerClass);
    }

    /**
     * The parameters are final because the anonymous map subclass below reads them inside its
     * initializer block.
     */
    @Override
    public void onAppLaunch(final long lastLaunchTime, final long totalLaunches, final boolean isNewDay) {
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(),
                                                            getHandlerClass(),
                                                            MethodUtil.getCurrentMethodName(),
                                                            "IAppLaunchCallback",
                                                            new HashMap<String, Object>() {{
                                                                try {
                                                                    // The key is lastLaunchTs rather than the parameter
                                                                    // name, so renaming either one changes what the
                                                                    // Unity side receives.
                                                                    put("lastLaunchTs", lastLaunchTime);
                                                                    put("totalLaunches", totalLaunches);
                                                                    put("isNewDay", isNewDay);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }});
        GalnofenBridge.sendMessageToUnity(msgJson);
    }
}
