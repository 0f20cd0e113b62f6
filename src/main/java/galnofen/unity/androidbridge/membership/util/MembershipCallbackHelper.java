/*
 * Builds the parameter maps that membership callbacks pass on, turning either a member with its
 * identities or a profile, plus optional cargo and exception details, into one HashMap of
 * JSON-ready values. Both overloads catch what serialization throws and print it, so the caller
 * still gets a map, holding only the entries put before the failure.
 */
package galnofen.unity.androidbridge.membership.util;

import java.util.ArrayList;
import java.util.HashMap;

import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.Profile;
import galnofen.android.membership.exception.MembershipException;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.util.BridgedObjectUtil;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembershipCallbackHelper {
	
	
	/**
	 * The member is serialized through BridgedObjectUtil with the shared ObjectManager instance.
	 * Exception entries from ExceptionUtil are merged into the same top-level map, so any key they
	 * share with member, identities or cargo replaces that earlier value.
	 */
	public static HashMap<String, Object> toHashMap(Member member, ArrayList<Identity> identitiesList, JSONObject cargo,MembershipException e) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("member", BridgedObjectUtil.toJson(ObjectManager.getInstance(), member));
			// toJSONArray never returns null, so "identities" is an empty array when the list is
			// null.
			params.put("identities", toJSONArray(identitiesList));
			if (cargo != null) {
				params.put("cargo", cargo);
			}
			if(e!=null){
				params.putAll(ExceptionUtil.toMap(e));
			}
		} catch (Exception exception) {
			// An exception leaves params with whatever was put before it; for example, if identity
			// serialization throws, only "member" is present.
			exception.printStackTrace();
		}
		
		return params;
	}
	
	/**
	 * Unlike the member overload, "cargo" is put even when null; a null profile leaves "profile"
	 * out.
	 */
	public static HashMap<String, Object> toHashMap(Profile profile, JSONObject cargo,MembershipException e) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("profile", profile != null ? profile.toJson() : null);
			params.put("cargo", cargo);
			if(e!=null){
				params.putAll(ExceptionUtil.toMap(e));
			}
		} catch (Throwable t) {
			// Throwable is caught rather than Exception, so even an Error from profile.toJson() is
			// swallowed and the partly filled map is returned.
			t.printStackTrace();
		}
		return params;
	}
	
	/**
	 * A null list gives a new empty array; otherwise the array holds one toJson entry per
	 * identity, in list order. A null element throws from identity.toJson(), and toHashMap's catch
	 * handles that.
	 */
	private static JSONArray toJSONArray(ArrayList<Identity> identitiesList){
		JSONArray identityArr;
		if(identitiesList == null){
			identityArr = new JSONArray();
		}else{
			identityArr = new JSONArray();
			for(Identity identity : identitiesList){
				identityArr.put(identity.toJson());
			}
		}
		return identityArr;
	}
}
