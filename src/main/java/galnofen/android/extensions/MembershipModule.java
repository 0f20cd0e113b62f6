/*
 * Sends member and profile requests to the backend through ApiManager, turns the answers into
 * MembershipCallback calls, and caches the current member in memory and SharedPreferences. boot
 * registers one API handler per method name. Each public request goes through execute, which packs
 * the caller's cargo with the named params. The handler for that method later hands answer either
 * the payload, or null with an exception. answer reads the cargo back from the request's params,
 * so each callback gets the cargo given to its request. boot must run first, since every other
 * method reads the stored Galnofen.
 */
package galnofen.android.extensions;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import galnofen.android.Galnofen;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.module.Module;
import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.MembershipCallback;
import galnofen.android.membership.Profile;
import galnofen.android.membership.exception.MembershipException;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module behind Membership: calls the backend's member and profile methods and answers through
 * MembershipCallback; keeps the current member on the device.
 */
public class MembershipModule implements Module {
    private static final Logger log = new Logger(MembershipModule.class);
    private static final String PREFS = "galnofen.membership";
    private static final String CURRENT_MEMBER = "currentMember";
    /**
     * Each name serves both as the ApiManager method sent by execute and as the key that routes
     * the answer back to answer.
     */
    private static final String CREATE = "createMember";
    private static final String FIND_OR_CREATE = "findOrCreateMember";
    private static final String FIND = "findMember";
    private static final String LINK = "linkIdentity";
    private static final String UNLINK = "unlinkIdentity";
    private static final String FIND_PROFILE = "findProfile";
    private static final String UPDATE_PROFILE = "updateProfile";

    private Galnofen galnofen = null;
    /**
     * In-memory copy of the stored member; null means not yet loaded or unset, so getCurrentMember
     * rereads the preferences.
     */
    private Member currentMember;

    @Override
    public void boot(Galnofen galnofen) {
        this.galnofen = galnofen;
        // Each anonymous handler captures its own final method name, which is how answer knows
        // which callback to call.
        for (final String method : new String[]{CREATE, FIND_OR_CREATE, FIND, LINK, UNLINK, FIND_PROFILE, UPDATE_PROFILE}) {
            galnofen.getGalnofenServices().getApiHandlerRegistry().registerApiHandler(new BasicApiHandler() {
                @Override
                public String getApiMethod() {
                    return method;
                }

                @Override
                public void handleResponse(Api api, ApiPayload apiPayload) {
                    answer(method, api, apiPayload.getPayload(), null);
                }

                @Override
                public void handleFailure(Api api, ApiPayload apiPayload) {
                    // A failure passes a null payload, so answer reports no member, or a Profile
                    // built from null.
                    answer(method, api, null, MembershipException.transformFrom(apiPayload));
                }
            });
        }
    }

    public static MembershipModule getModule() throws ModuleNotFoundException {
        try {
            return (MembershipModule) Galnofen.getInstance().getModule(MembershipModule.class);
        } catch (ClassCastException e) {
            throw new ModuleNotFoundException(e);
        }
    }

    /**
     * Both find overloads call the same backend method and differ only in sending "identity" or
     * "memberId".
     */
    public void find(Identity identity, JSONObject cargo) {
        execute(FIND, cargo, "identity", identity.toJson());
    }

    public void find(String memberId, JSONObject cargo) {
        execute(FIND, cargo, "memberId", memberId);
    }

    public void findOrCreate(Identity identity, Profile profile, JSONObject cargo) {
        execute(FIND_OR_CREATE, cargo, "identity", identity.toJson(), "profile", profile != null ? profile.toJson() : null);
    }

    public void create(Profile profile, JSONObject cargo) {
        execute(CREATE, cargo, "profile", profile != null ? profile.toJson() : null);
    }

    /**
     * The stored member as last set; an expired one is still returned, and onMemberExpire is sent.
     */
    public Member getCurrentMember() {
        if (currentMember == null) {
            // Loaded lazily on the first call after boot or unsetCurrentMember; unreadable JSON is
            // logged and leaves the field null, so the next call reads the preferences again.
            String json = prefs().getString(CURRENT_MEMBER, null);
            try {
                currentMember = json != null ? new Member(new JSONObject(json)) : null;
            } catch (JSONException e) {
                log.e(e);
            }
        }
        // Copied to a final local so the posted task reports this member even if the field changes
        // before it runs; every call that finds it expired posts another onMemberExpire.
        final Member member = currentMember;
        if (member != null && member.isExpired()) {
            galnofen.getGalnofenServices().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    galnofen.getGalnofenServices().getCallbackCenter().getCallback(MembershipCallback.class).onMemberExpire(member);
                }
            });
        }
        return member;
    }

    public boolean setCurrentMember(Member member) {
        try {
            // A null member returns false and leaves the stored one in place; the field changes
            // only after commit succeeds, so memory and preferences stay in step.
            if (member != null && prefs().edit().putString(CURRENT_MEMBER, member.toJson().toString()).commit()) {
                currentMember = member;
                return true;
            }
        } catch (JSONException e) {
            log.e(e);
        }
        return false;
    }

    public void unsetCurrentMember() {
        currentMember = null;
        // commit's result is ignored, so the field is cleared even if removing the preference
        // fails.
        prefs().edit().remove(CURRENT_MEMBER).commit();
    }

    public void link(Member member, Identity identity, JSONObject cargo) {
        execute(LINK, cargo, "memberId", member.getId(), "identity", identity.toJson());
    }

    public void unlink(Member member, Identity identity, JSONObject cargo) {
        execute(UNLINK, cargo, "memberId", member.getId(), "identity", identity.toJson());
    }

    public void findProfile(String memberId, JSONObject cargo) {
        execute(FIND_PROFILE, cargo, "memberId", memberId);
    }

    public void updateProfile(String memberId, Profile profile, JSONObject cargo) {
        execute(UPDATE_PROFILE, cargo, "memberId", memberId, "profile", profile != null ? profile.toJson() : null);
    }

    private SharedPreferences prefs() {
        return galnofen.getGalnofenContext().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** keysAndValues: name, value, ...; null values are left out. */
    private void execute(String method, JSONObject cargo, Object... keysAndValues) {
        try {
            JSONObject params = new JSONObject().putOpt("cargo", cargo);
            // Pairs are read two at a time and key positions must hold Strings; an odd count
            // throws ArrayIndexOutOfBoundsException, which the JSONException catch does not stop.
            // For example, LINK with memberId "m1" sends {"cargo": ..., "memberId": "m1",
            // "identity": {...}}.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            galnofen.getGalnofenServices().getApiManager().execute(method, params);
        } catch (JSONException e) {
            log.e(e);
        }
    }

    /** payload is null on failure. */
    private void answer(String method, Api api, JSONObject payload, MembershipException exception) {
        MembershipCallback callback = galnofen.getGalnofenServices().getCallbackCenter().getCallback(MembershipCallback.class);
        // This is the cargo execute stored in the request params, so the caller gets its own cargo
        // back; it is absent when the request was sent with null cargo.
        JSONObject cargo = api.getParams().optJSONObject("cargo");
        if (FIND_PROFILE.equals(method) || UPDATE_PROFILE.equals(method)) {
            // Never a null profile: the bridge would drop the whole message, exception included.
            Profile profile = new Profile(payload != null ? payload.optJSONObject("profile") : null);
            if (FIND_PROFILE.equals(method)) {
                callback.onProfileFind(profile, cargo, exception);
            } else {
                callback.onProfileUpdate(profile, cargo, exception);
            }
            return;
        }
        Member member = null;
        ArrayList<Identity> identities = null;
        if (payload != null) {
            // A payload without a "member" object, or with identities that fail to parse, turns a
            // successful response into a failure: member and identities are null and the exception
            // wraps the JSONException.
            try {
                member = new Member(payload.getJSONObject("member"));
                identities = Identity.parse(payload);
            } catch (JSONException e) {
                member = null;
                exception = new MembershipException(e);
            }
        }
        switch (method) {
            case CREATE:
                callback.onMemberCreate(member, identities, cargo, exception);
                break;
            case FIND_OR_CREATE:
                // A find-or-create answer goes to onMemberFind only when the payload exists and
                // its "created" flag is false or missing; a failure, with its null payload, goes
                // to onMemberCreate.
                if (payload != null && !payload.optBoolean("created")) {
                    callback.onMemberFind(member, identities, cargo, exception);
                } else {
                    callback.onMemberCreate(member, identities, cargo, exception);
                }
                break;
            case FIND:
                callback.onMemberFind(member, identities, cargo, exception);
                break;
            case LINK:
                callback.onMemberLink(member, identities, cargo, exception);
                break;
            // Only UNLINK reaches default, since the profile methods returned above and every
            // other registered name has its own case.
            default:
                callback.onMemberUnlink(member, identities, cargo, exception);
        }
    }
}
