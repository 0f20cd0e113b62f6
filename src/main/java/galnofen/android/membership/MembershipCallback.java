/*
 * Answers from MembershipModule. Member methods get the parsed member, its identities, the
 * request's cargo, and an exception or null; findOrCreate lands on onMemberFind or onMemberCreate
 * according to the payload's created flag. Profile methods get a Profile and the cargo, while
 * onMemberExpire is posted by getCurrentMember with no cargo.
 */
package galnofen.android.membership;

import java.util.ArrayList;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.membership.exception.MembershipException;

import org.json.JSONObject;

public interface MembershipCallback extends GalnofenCallback {
    void onMemberFind(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception);

    void onMemberCreate(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception);

    void onMemberExpire(Member member);

    void onMemberLink(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception);

    void onMemberUnlink(Member member, ArrayList<Identity> identities, JSONObject cargo, MembershipException exception);

    void onProfileFind(Profile profile, JSONObject cargo, MembershipException exception);

    void onProfileUpdate(Profile profile, JSONObject cargo, MembershipException exception);
}
