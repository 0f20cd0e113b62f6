/*
 * Parses a JSON string into a Profile, returning null for a null string or when parsing or the
 * Profile constructor throws JSONException.
 */
package galnofen.unity.androidbridge.membership.util;

import galnofen.android.membership.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipHelper {

	public static Profile toProfile(String json){
		Profile profile = null;

		if (json != null) {
			try {
				JSONObject profileJson = new JSONObject(json);
				profile = new Profile(profileJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return profile;
	}
}
