/*
 * A process-wide singleton that keeps objects alive behind string ids, so Unity can refer to
 * native objects it cannot hold itself. It has two separate concurrent maps: one holds lists of
 * callback proxies stored under a group id by the callback bridge, and the other holds single
 * objects under generated UUID ids, which NativeUIView and TextMessage look up. Entries stay until
 * they are released explicitly.
 */
package galnofen.unity.androidbridge.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import galnofen.android.core.callback.GalnofenCallback;

public class ObjectManager {
	
	private static ObjectManager INSTANCE = new ObjectManager();
	
	/**
	 * Each group id maps to every proxy made from one registration message, so they can all be
	 * removed with one id.
	 */
	private ConcurrentMap<String, List<GalnofenCallback>> callbackProxies = new ConcurrentHashMap<String, List<GalnofenCallback>>();
    private ConcurrentMap<String, Object> objects = new ConcurrentHashMap<String, Object>();

    // ==============================================
    // Proxy << Callbacks
    // ==============================================
	
    public static ObjectManager getInstance(){
        return INSTANCE;
    }
    
    public void retainCallbackProxies(String objectGroupId, List<GalnofenCallback> proxies){
        if (objectGroupId != null) {
            // put replaces any list already stored under the same group id.
            callbackProxies.put(objectGroupId, proxies);
        }
    }
    
    public void releaseCallbackProxies(String objectGroupId) {
        if (objectGroupId != null) {
        	callbackProxies.remove(objectGroupId);
        }
    }
    
	// ==============================================
	// Object Managment
	// ==============================================
    
    public String retainObject(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object can not be null");
        }
        // The search compares by identity (==), so retaining the same instance twice returns the
        // same id, while an equal but separate object gets a new UUID.
        String objectId = getKeyByValue(object);
        if(objectId == null){
            objectId = UUID.randomUUID().toString();
            retainObject(objectId, object); 
        }
        return objectId; 
    }
	
    public boolean containsObject(Object object) {
    	if (object != null) {
    		// containsValue compares with equals, not identity as retainObject does, so the two
    		// can disagree for objects that are equal but not the same instance.
    		return objects.containsValue(object);
    	}
    	return false;
    }

    public List<GalnofenCallback> getCallbackProxies(String objectGroupId) {
        // A null id gives an empty list, but an unknown id gives null, so callers have to check
        // for null.
        return objectGroupId != null ? callbackProxies.get(objectGroupId) : new ArrayList<GalnofenCallback>();
    }

    private void retainObject(String objectId, Object object) {
        if (objectId != null) {
            this.objects.put(objectId, object);
        }
    }
    
    public void releaseObject(String objectId) {
        if (objectId != null) {
            this.objects.remove(objectId);
        }
		// This log line runs even when the id was null or unknown, in which case nothing is
		// removed.
		Log.d(GalnofenBridge.GALNOFEN_UNITY_LOG_TAG, "Object released, objectId = " + objectId);
    }
    
    public Object getObject(String objectId) {
        return objectId != null ? this.objects.get(objectId) : null;
    }

    private String getKeyByValue(Object value) {
        for (String key : objects.keySet()) {
            // This is a linear scan over every entry, so the cost of retainObject grows with the
            // number of retained objects.
            if (objects.get(key) == value) return key;
        }
        return null;
    }	

}
