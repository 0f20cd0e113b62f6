/*
 * Represents a login identity as a provider name plus an id. It can be built from a JSON object,
 * from two strings or from a Provider constant, and toJson writes it back as a two-key JSON
 * object. parse reads a response's "identities" array into a list, and equals and hashCode compare
 * both strings, so identities built by different routes match when their strings match.
 */
package galnofen.android.membership;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import galnofen.android.util.GalnofenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Identity implements Serializable {

    /**
     * Each constant's toString is the lowercase name stored in provider, so Identity("42",
     * Provider.Facebook) equals Identity("42", "facebook").
     */
    public static enum Provider {
        GooglePlus {
            public String toString() {
                return "googleplus";
            }
        },
        Facebook {
            public String toString() {
                return "facebook";
            }
        },
        TinyId {
            public String toString() {
                return "tinyid";
            }
        },
        SinaWeibo {
            public String toString() {
                return "sinaweibo";
            }
        };
    }

    private final String provider;
    private final String id;

    public Identity(JSONObject jsonObject) throws JSONException {
        provider = jsonObject.getString("provider");
        id = jsonObject.getString("id");
    }

    /**
     * Arguments come id first, then provider, the reverse of the order in which the JSON
     * constructor reads them.
     */
    public Identity(String id, String provider) {
        this.id = id;
        this.provider = provider;
    }

    public Identity(String id, Provider provider) {
        this.id = id;
        this.provider = provider.toString();
    }

    public String getProvider() {
        return provider;
    }

    public String getId() {
        return id;
    }

    /**
     * Two identities with the same provider and id are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Identity && provider.equals(((Identity) o).provider) && id.equals(((Identity) o).id);
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if either field is null, which only the String constructors
        // can allow; so does equals.
        int result = provider.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    public JSONObject toJson() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("provider", getProvider());
        map.put("id", getId());
        return new JSONObject(map);
    }

    public static ArrayList<Identity> parse(JSONObject json) throws JSONException {
        ArrayList<Identity> identities = new ArrayList<Identity>();
        // optJSONArray yields null when "identities" is absent or not an array, and getOrElse is
        // given an empty array as the alternative.
        JSONArray jIds = GalnofenUtil.getOrElse(json.optJSONArray("identities"), new JSONArray());
        for (int i = 0; i < jIds.length(); i++) {
            // A JSONException from an element that is not an object, or that lacks "provider" or
            // "id", aborts the whole parse.
            identities.add(new Identity(jIds.getJSONObject(i)));
        }

        return identities;
    }
}
