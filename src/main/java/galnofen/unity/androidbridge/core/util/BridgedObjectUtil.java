/*
 * Retains an object in the given manager and returns a JSON object holding the id it was retained
 * under, as objectId. If retaining or building the JSON throws, the result is null.
 */
package galnofen.unity.androidbridge.core.util;

import galnofen.unity.androidbridge.core.ObjectManager;

import org.json.JSONObject;

public class BridgedObjectUtil {
    public static JSONObject toJson(ObjectManager objectManager, Object bridgedObject) {
        JSONObject objectJson = null;
        try {
            String objectId = objectManager.retainObject(bridgedObject);
            objectJson = new JSONObject().put("objectId", objectId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectJson;
    }
}
