/*
 * Holds a member id and an expiry time in milliseconds, which isExpired compares with
 * System.currentTimeMillis. The expirySetted flag makes setExpiry only a default: once the JSON
 * carried an expiry or resetExpiry ran, setExpiry is ignored. Equality and hashCode use only the
 * id.
 */
package galnofen.android.membership;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Member implements Serializable {
    private final String id;
    /**
     * With this default of -1, isExpired returns true, since any current time is at least -1.
     */
    private long expiry = -1;
    private boolean expirySetted = false;

    public Member(String id) {
        this.id = id;
    }

    public Member(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        try {
            expiry = json.getLong("expiry");
            expirySetted = true;
        } catch (JSONException e) {
            expirySetted = false;
        }
    }

    public String getId() {
        return id;
    }

    public void setExpiry(long expiry) {
        if (!expirySetted) {
            this.expiry = expiry;
        }
    }

    public void resetExpiry(long expiry){
        this.expiry = expiry;
        expirySetted = true;
    }

    public long getExpiry() {
        return expiry;
    }

    public boolean isExpired() {
        return (System.currentTimeMillis() >= expiry);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", this.getId());
        json.put("expiry", this.expiry);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Member member = (Member) o;

        if (id != null ? !id.equals(member.id) : member.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
