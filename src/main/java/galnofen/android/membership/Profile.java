/*
 * Wraps a profile JSONObject with accessors for the top-level "name", "gender" and "age" strings.
 * get and set read and write single keys inside a nested "data" object. toJson returns the wrapped
 * object itself, so later setter calls change what a caller already holds.
 */
package galnofen.android.membership;

import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    private final static Logger log = new Logger(Profile.class);
    private JSONObject profile;

    public Profile() {
        this.profile = new JSONObject();
    }

    public Profile(JSONObject profile) {
        // A null argument gets an empty object so the getters never hit a null field; a non-null
        // one is kept by reference.
        if(profile!= null ) {
            this.profile = profile;
        } else {
            this.profile = new JSONObject();
        }

    }

    public String getName() {
        // optString returns an empty string when the key is absent.
        return profile.optString("name");
    }

    public void setName(String name) {
        try {
            profile.put("name", name);
        } catch (JSONException e) {
            log.d(e);
        }
    }

    public String getGender() {
        return profile.optString("gender");
    }

    public void setGender(String gender) {
        try {
            profile.put("gender", gender);
        } catch (JSONException e) {
            log.d(e);
        }
    }

    public String getAge() {
      return profile.optString("age");
    }

    public void setAge(String age) {
        try {
            profile.put("age", age);
        } catch (JSONException e) {
            log.d(e);
        }
    }

    public String get(String key) {
        return JsonHelper.traverse(profile, "data", key).asString();
    }

    public void set(String key, String value) {
        try {
            // optJSONObject also returns null when "data" holds a non-object, and that value is
            // then replaced by a fresh object holding only this key.
            JSONObject data = profile.optJSONObject("data");
            if(data == null) {
                data = new JSONObject();
            }

            data.put(key, value);
            profile.put("data", data);
        } catch (JSONException e) {
            log.d(e);
        }
    }

    public JSONObject toJson() {
        return profile;
    }
}
