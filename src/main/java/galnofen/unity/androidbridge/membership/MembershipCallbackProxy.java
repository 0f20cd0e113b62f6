/*
 * Receives Membership results and forwards each one to Unity as a JSON message, with
 * "IMembershipCallback" as the interface name and the object group id and handler class held by
 * the base proxy. MembershipCallbackHelper.toHashMap flattens the arguments of the member-based
 * results (find, create, link, unlink) and of the profile-based ones (find, update) through
 * separate overloads. The expiry event is built here. It retains the expired member in
 * ObjectManager so Unity receives only its object id. Each message is sent as a string, whereas
 * the Google Plus proxies pass the JSONObject itself.
 */
package galnofen.unity.androidbridge.membership;

import java.util.ArrayList;
import java.util.HashMap;

import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.MembershipCallback;
import galnofen.android.membership.Profile;
import galnofen.android.membership.exception.MembershipException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.MethodUtil;
import galnofen.unity.androidbridge.membership.util.MembershipCallbackHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to encapsulate all the responses to membership callback
 */
public class MembershipCallbackProxy extends BaseGalnofenCallbackProxy implements MembershipCallback {
	/**
	 * Both values are stored by the base proxy and read back through getObjectGroupId and
	 * getHandlerClass each time a message is built.
	 */
	public MembershipCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onMemberFind(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception) {
		// The callback name comes from MethodUtil.getCurrentMethodName(), and member, identities,
		// cargo and exception all go to the helper, which decides how each one, null included, is
		// encoded.
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
		                                MethodUtil.getCurrentMethodName(),
		                                "IMembershipCallback",
                                        MembershipCallbackHelper.toHashMap(member, identities, cargo, exception));
		// The message is sent as text through toString(), whereas the Google Plus proxies hand the
		// JSONObject itself to sendMessageToUnity.
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	@Override
	public void onMemberCreate(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception) {
		// Same message shape as onMemberFind; only the callback name differs.
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
				MethodUtil.getCurrentMethodName(),
				"IMembershipCallback",
				MembershipCallbackHelper.toHashMap(member, identities, cargo, exception));
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	/*
		@param member is retained
	 */
	@Override
	public void onMemberExpire(Member member) {
		// Retaining the member first yields an id that MembershipBridge.setCurrentMember, link,
		// unlink and MemberBridge can later resolve.
		final String objectId = ObjectManager.getInstance().retainObject(member);
		final JSONObject memberJson = new JSONObject();
		// put throws the checked JSONException; if it fails here the message still goes out, with
		// an empty member object.
		try {
			memberJson.put("objectId", objectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike the other callbacks there are no identities, cargo or exception; the argument map
		// holds only {"member":{"objectId":id}}.
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
						MethodUtil.getCurrentMethodName(),
						"IMembershipCallback",
						new HashMap<String, Object>(){{
                            put("member", memberJson);
                        }});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	@Override
	public void onMemberLink(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception) {
        // Link reuses the member overload of the helper, so Unity sees the same argument layout as
        // for find and create.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                                                                       MethodUtil.getCurrentMethodName(),
                                                                       "IMembershipCallback",
                                                                       MembershipCallbackHelper.toHashMap(member, identities, cargo, exception));
        GalnofenBridge.sendMessageToUnity(msgJson.toString());
    }

	@Override
	public void onMemberUnlink(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception) {
        // Unlink uses that same member layout; only the callback name differs.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                                                                       MethodUtil.getCurrentMethodName(),
                                                                       "IMembershipCallback",
                                                                       MembershipCallbackHelper.toHashMap(member, identities, cargo, exception));
        GalnofenBridge.sendMessageToUnity(msgJson.toString());
    }

    @Override
    public void onProfileFind(Profile profile, JSONObject cargo, MembershipException exception) {
        // Profile results use the three-argument helper overload, with no member or identities.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                                                                       MethodUtil.getCurrentMethodName(),
                                                                       "IMembershipCallback",
                                                                       MembershipCallbackHelper.toHashMap(profile, cargo, exception));
        GalnofenBridge.sendMessageToUnity(msgJson.toString());
    }

	@Override
	public void onProfileUpdate(Profile profile, JSONObject cargo, MembershipException exception) {
        // Same layout as onProfileFind; only the callback name differs.
        JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(),
                                                                       MethodUtil.getCurrentMethodName(),
                                                                       "IMembershipCallback",
                                                                       MembershipCallbackHelper.toHashMap(profile, cargo, exception));
        GalnofenBridge.sendMessageToUnity(msgJson.toString());
    }
};
