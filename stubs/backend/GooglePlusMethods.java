// Stand-in for the backend's Google+ method: setGp checks and answers the token, account name and profile an install sent.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusMethods {
    static void register(Backend backend) {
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
                return new JSONObject().put("accountname", account).put("gptok", token)
                        .put("profile", profile != null ? profile : new JSONObject());
            }
        });
    }
}
