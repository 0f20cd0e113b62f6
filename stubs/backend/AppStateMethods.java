// Stand-in for the backend's app-state backups: one per app and owner, whatever install makes or restores it, kept in memory.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AppStateMethods {

    static void register(Backend backend) {
        final Map<String, JSONObject> backups = new ConcurrentHashMap<String, JSONObject>();
        backend.register("appstate.backup", new Backend.Method() {
            @Override
            public JSONObject call(Backend.Call call) throws Backend.Error, JSONException {
                String key = key(call);
                String data = call.params.optString("data", null);
                if (data == null) {
                    throw new Backend.Error("NO_DATA", "nothing saved to back up for " + call.params.optString("owner"));
                }
                backups.put(key, new JSONObject().put("data", data).put("deviceName", call.params.optString("deviceName"))
                        .put("lastModified", System.currentTimeMillis()));
                return new JSONObject();
            }
        });
        backend.register("appstate.restore", new Backend.Method() {
            @Override
            public JSONObject call(Backend.Call call) throws Backend.Error {
                JSONObject backup = backups.get(key(call));
                if (backup == null) {
                    throw new Backend.Error("NOT_FOUND", "no backup for " + call.params.optString("owner"));
                }
                return backup;
            }
        });
    }

    private static String key(Backend.Call call) throws Backend.Error {
        call.app();
        return call.appKey + "\n" + call.params.optString("owner");
    }
}
