package galnofen.unity.androidbridge.core;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import galnofen.android.Galnofen;
import galnofen.android.core.callback.GalnofenCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Unity callback registration to Galnofen, keeping created proxies in ObjectManager so they
 * can be removed later by group id.
 */
public class GalnofenCallbackCenterBridge {

    public static String addCallback(String msg){
        return registerCallback(msg, false);
    }

    public static String setCallback(String msg){
        return registerCallback(msg, true);
    }

    /**
     * Creates a proxy callback for each interface listed in the message and
     * registers it with Galnofen for the given events.
     *
     * @param msg JSON with "interfaces" and "events"
     * @param isSetCallback true to set the callback, false to add it
     * @return the group id under which the proxies are kept, or null on failure
     */
    private static String registerCallback(String msg, boolean isSetCallback){
        Log.d(GalnofenBridge.GALNOFEN_UNITY_LOG_TAG, "onMessage :" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String objectGroupId = UUID.randomUUID().toString();
            JSONArray interfaces = jsonObject.optJSONArray("interfaces");
            JSONArray events = jsonObject.optJSONArray("events");
            // objectGroupId cannot be null here; only a missing "interfaces" array ends
            // registration early.
            if (objectGroupId == null || interfaces == null) {
                return null;
            }
            List<GalnofenCallback> callbacks = new ArrayList<GalnofenCallback>();
            try{
                for (int i = 0; i < interfaces.length(); i++) {
                    JSONObject interfaceInfo = interfaces.getJSONObject(i);
                    // Entries missing either class name are skipped, not treated as an error.
                    String androidProxyClass = interfaceInfo.optString("androidProxyClass", null);
                    String unityHandlerClass = interfaceInfo.optString("unityHandlerClass", null);
                    if (androidProxyClass == null || unityHandlerClass == null) {
                        continue;
                    }
                    try {
                        // The proxy class must implement GalnofenCallback and have a public
                        // (String, String) constructor taking the group id and Unity handler name;
                        // otherwise that entry is skipped.
                        Class<?> proxyClass = Class.forName(androidProxyClass);
                        if (GalnofenCallback.class.isAssignableFrom(proxyClass)) {
                            Constructor<?> constructor = proxyClass.getConstructor(String.class, String.class);
                            GalnofenCallback proxy = (GalnofenCallback) constructor.newInstance(objectGroupId, unityHandlerClass);
                            callbacks.add(proxy);
                            if(isSetCallback){
                                // A missing "events" array registers the proxy for every event.
                                Galnofen.setCallback(proxy, toStringArr(events));
                            }else{
                                Galnofen.addCallback(proxy, toStringArr(events));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The group is stored even when no proxy was created, so the returned id may hold
                // an empty list.
                ObjectManager.getInstance().retainCallbackProxies(objectGroupId, callbacks);
                Log.d(GalnofenBridge.GALNOFEN_UNITY_LOG_TAG, "callback added, objectGroupId:" + objectGroupId);
                return objectGroupId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }  

    public static void removeCallback(String msg) {
        Log.d(GalnofenBridge.GALNOFEN_UNITY_LOG_TAG, "onMessage :" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String objectId = jsonObject.optString("objectId", null);
            JSONArray events = jsonObject.optJSONArray("events");
            // Unknown ids yield null and nothing is removed; a null objectId yields an empty list,
            // so only the log line runs. A missing "events" array removes the proxies from every event.
            List<GalnofenCallback> proxies = ObjectManager.getInstance().getCallbackProxies(objectId);
            if (proxies != null) {
                for (GalnofenCallback proxy : proxies) {
                    Galnofen.removeCallback(proxy, toStringArr(events));
                }
                ObjectManager.getInstance().releaseCallbackProxies(objectId);
                Log.d(GalnofenBridge.GALNOFEN_UNITY_LOG_TAG, "callback removed, objectId:" + objectId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null jsonArray gives no events, that is every event; non-string items become their string
     * form via optString.
     */
    private static String[] toStringArr(JSONArray jsonArray) {
        String[] events = new String[jsonArray != null ? jsonArray.length() : 0];
        for (int i = 0; i < events.length; i++) {
            events[i] = jsonArray.optString(i);
        }
        return events;
    }
}
