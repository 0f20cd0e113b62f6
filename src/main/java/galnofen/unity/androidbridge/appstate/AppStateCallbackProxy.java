/*
 * Relays app state backup, restore and conflict results to Unity. Each callback builds a message
 * with the proxy's object group id and handler class, the current method name and
 * "IAppStateCallback", then sends it through GalnofenBridge. Backup and restore messages carry the
 * owner, plus the exception's fields when one is given. A conflict message carries the owner and a
 * JSON description of the conflict. The conflict object is registered with ObjectManager so that
 * Unity can later resolve it by id.
 */
package galnofen.unity.androidbridge.appstate;

import java.util.HashMap;

import galnofen.android.appstate.AppStateCallback;
import galnofen.android.appstate.AppStateConflict;
import galnofen.android.appstate.exception.AppStateBackupException;
import galnofen.android.appstate.exception.AppStateRestoreException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStateCallbackProxy extends BaseGalnofenCallbackProxy 
	implements AppStateCallback {
	
	public AppStateCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onAppStateBackup(final String owner, final AppStateBackupException e) {
		JSONObject json = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IAppStateCallback", 
				new HashMap<String, Object>() {{
					put("owner", owner);
					// With no exception only "owner" is sent; otherwise the entries from
					// ExceptionUtil.toMap are merged in next to it.
					if (e != null) {
						putAll(ExceptionUtil.toMap(e));
					}
				}});
		
		GalnofenBridge.sendMessageToUnity(json);
	}

	@Override
	public void onAppStateRestore(final String owner, final AppStateRestoreException e) {
		JSONObject json = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IAppStateCallback", 
				new HashMap<String, Object>() {{
					put("owner", owner);
					if (e != null) {
						putAll(ExceptionUtil.toMap(e));
					}
				}});
		
		GalnofenBridge.sendMessageToUnity(json);
	}

    @Override
    public void onAppStateConflict(final String owner, final AppStateConflict appStateConflict) {
        JSONObject json = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                MethodUtil.getCurrentMethodName(), "IAppStateCallback",
                new HashMap<String, Object>() {{
                    put("owner", owner);
                    put("appStateConflict", toJson(appStateConflict));
                }});
        GalnofenBridge.sendMessageToUnity(json);
    }

    /**
     * Registering the conflict with ObjectManager is what lets
     * AppStateBridge.AppStateConflict.restore or replace find it later by the returned id.
     */
    private JSONObject toJson(AppStateConflict appStateConflict) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceName", appStateConflict.getDeviceName());
            jsonObject.put("hasData", appStateConflict.hasData());
            // The modification time is sent as the number returned by getTime(), not as a
            // formatted date.
            jsonObject.put("lastModified", appStateConflict.getLastModified().getTime());
            jsonObject.put("data", appStateConflict.getData());
            jsonObject.put("objectId", ObjectManager.getInstance().retainObject(appStateConflict));
        } catch (JSONException e) {
            e.printStackTrace();
            // On a failed put the whole description is dropped and "appStateConflict" maps to
            // null. If the failure comes before the last put, the conflict is never registered and
            // Unity gets no id for it.
            jsonObject = null;
        }
        return jsonObject;
    }
}
