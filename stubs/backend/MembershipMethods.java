// Stand-in for the Galnofen backend's membership and tiny-id methods: members, identities, profiles and tiny ids in memory.
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys are prefixed by the app key, so each app has its own members. An identity belongs to one member at most;
 * a member's expiry is now + the app's "memberExpirySeconds", given afresh with each answer.
 */
class MembershipMethods {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Map<String, JSONObject> members = new HashMap<String, JSONObject>(); // {"profile", "identities"}
    private final Map<String, String> owners = new HashMap<String, String>(); // identity -> member id
    private final Set<String> tinyIds = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();

    static void register(Backend backend) {
        final MembershipMethods state = new MembershipMethods();
        for (final String name : new String[]{"createMember", "findOrCreateMember", "findMember", "linkIdentity",
                "unlinkIdentity", "findProfile", "updateProfile", "createTinyId", "findTinyId"}) {
            backend.register(name, new Backend.Method() {
                @Override
                public JSONObject call(Backend.Call call) throws Backend.Error, JSONException {
                    synchronized (state) {
                        return state.call(name, call, call.appKey + "|");
                    }
                }
            });
        }
    }

    private JSONObject call(String name, Backend.Call call, String k) throws Backend.Error, JSONException {
        JSONObject app = call.app();
        JSONObject p = call.params;
        String id;
        switch (name) {
            case "createTinyId":
                do {
                    StringBuilder code = new StringBuilder();
                    while (code.length() < 6) {
                        code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                    }
                    id = code.toString();
                } while (!tinyIds.add(k + id));
                return new JSONObject().put("tinyId", id);
            case "findTinyId":
                id = p.optString("tinyId");
                if (!tinyIds.contains(k + id)) {
                    throw new Backend.Error("TINYID_NOT_FOUND", "no tiny id " + id);
                }
                return new JSONObject().put("tinyId", id);
            case "createMember":
                return answer(app, k, create(k, p));
            case "findOrCreateMember":
                id = owners.get(k + identity(p));
                boolean created = id == null;
                if (created) {
                    id = create(k, p);
                    link(k, id, p.getJSONObject("identity"));
                }
                return answer(app, k, id).put("created", created);
            case "findMember":
                if (p.has("identity")) {
                    id = owners.get(k + identity(p));
                    if (id == null) {
                        throw new Backend.Error("MEMBER_NOT_FOUND", "no member with identity " + identity(p));
                    }
                    return answer(app, k, id);
                }
                return answer(app, k, member(k, p).getString("id"));
            case "linkIdentity":
                id = member(k, p).getString("id");
                link(k, id, p.getJSONObject("identity"));
                return answer(app, k, id);
            case "unlinkIdentity":
                id = member(k, p).getString("id");
                if (!id.equals(owners.get(k + identity(p)))) {
                    throw new Backend.Error("IDENTITY_NOT_LINKED", "identity " + identity(p) + " is not linked to this member");
                }
                owners.remove(k + identity(p));
                JSONArray identities = members.get(k + id).getJSONArray("identities");
                for (int i = identities.length() - 1; i >= 0; i--) {
                    if (key(identities.getJSONObject(i)).equals(identity(p))) {
                        identities.remove(i);
                    }
                }
                return answer(app, k, id);
            case "findProfile":
                return new JSONObject().put("profile", member(k, p).getJSONObject("profile"));
            default: // updateProfile: the given keys replace the stored ones
                JSONObject profile = member(k, p).getJSONObject("profile");
                JSONObject update = p.optJSONObject("profile") != null ? p.optJSONObject("profile") : new JSONObject();
                for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    profile.put(key, update.get(key));
                }
                return new JSONObject().put("profile", profile);
        }
    }

    private String create(String k, JSONObject p) throws JSONException {
        String id = UUID.randomUUID().toString();
        JSONObject profile = p.optJSONObject("profile");
        members.put(k + id, new JSONObject().put("id", id).put("identities", new JSONArray())
                .put("profile", profile != null ? profile : new JSONObject()));
        return id;
    }

    private void link(String k, String id, JSONObject identity) throws Backend.Error, JSONException {
        String owner = owners.get(k + key(identity));
        if (owner != null && !owner.equals(id)) {
            throw new Backend.Error("IDENTITY_TAKEN", "identity " + key(identity) + " belongs to another member");
        }
        if ("tinyid".equals(identity.getString("provider")) && !tinyIds.contains(k + identity.getString("id"))) {
            throw new Backend.Error("TINYID_NOT_FOUND", "no tiny id " + identity.getString("id"));
        }
        if (owner == null) {
            owners.put(k + key(identity), id);
            members.get(k + id).getJSONArray("identities").put(new JSONObject()
                    .put("provider", identity.getString("provider")).put("id", identity.getString("id")));
        }
    }

    private JSONObject member(String k, JSONObject p) throws Backend.Error {
        JSONObject member = members.get(k + p.optString("memberId"));
        if (member == null) {
            throw new Backend.Error("MEMBER_NOT_FOUND", "no member " + p.optString("memberId"));
        }
        return member;
    }

    private JSONObject answer(JSONObject app, String k, String id) throws JSONException {
        long expiry = System.currentTimeMillis() + app.optLong("memberExpirySeconds", 3600) * 1000;
        return new JSONObject().put("member", new JSONObject().put("id", id).put("expiry", expiry))
                .put("identities", members.get(k + id).getJSONArray("identities"));
    }

    private static String identity(JSONObject p) throws JSONException {
        return key(p.getJSONObject("identity"));
    }

    private static String key(JSONObject identity) throws JSONException {
        return identity.getString("provider") + "/" + identity.getString("id");
    }
}
