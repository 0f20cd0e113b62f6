// Stand-in for the backend's Google+ method: setGp keeps the token, account name and profile each install sent.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusMethods {
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();

    static void register(Backend backend) {
        final GooglePlusMethods state = new GooglePlusMethods();
        backend.register("setGp", new Backend.Method() {
            @Override
            public JSONObject call(Backend.Call call) throws Backend.Error, JSONException {
                call.app();
                String token = call.params.optString("gptok");
                String account = call.params.optString("accountname");
                if (token.isEmpty() || account.isEmpty() || call.installId == null) {
                    throw new Backend.Error("INVALID_PARAMS", "setGp needs gptok, accountname and an install id");
                }
                JSONObject profile = call.params.optJSONObject("profile");
                JSONObject kept = new JSONObject().put("accountname", account).put("gptok", token)
                        .put("profile", profile != null ? profile : new JSONObject());
                state.accounts.put(call.appKey + "/" + call.installId, kept);
                return kept;
            }
        });
    }
}
