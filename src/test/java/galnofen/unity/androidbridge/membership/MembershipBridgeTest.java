/*
 * Robolectric tests that drive the static MembershipBridge and TinyIdBridge calls and read the
 * answers Unity would get through the callback proxies registered with the TestSdk rule. Each test
 * starts the SDK with an app key and registers proxies under game-object names. It then makes
 * bridge calls with a JSON cargo and awaits each named callback, whose "params" hold a member,
 * profile, identities, cargo or an exception. Members come back as object ids, which MemberBridge
 * turns into backend member ids and uses for expiry checks and resets. Calling start again
 * mid-test restarts the SDK, which shows what state outlasts a restart.
 */
package galnofen.unity.androidbridge.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.membership.MembershipBridge.MemberBridge;
import galnofen.unity.androidbridge.tinyid.TinyIdBridge;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipBridgeTest {
    /**
     * The backend keys identities as provider + "/" + id, so every use of FB names the one
     * identity facebook/fb1.
     */
    private static final String FB = "{\"provider\":\"facebook\",\"id\":\"fb1\"}";

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * Tests call this again to restart the SDK, and each call registers the membership and tiny-id
     * proxies anew under the names Members and TinyIds.
     */
    private void start(String appKey) {
        sdk.start(appKey);
        sdk.register("galnofen.unity.androidbridge.membership.MembershipCallbackProxy", "Members");
        sdk.register("galnofen.unity.androidbridge.tinyid.TinyIdCallbackProxy", "TinyIds");
    }

    /**
     * Waits for the next answer with the given method name and returns its params; getJSONObject
     * throws JSONException if params is missing, which fails the test.
     */
    private JSONObject params(String method) throws Exception {
        return sdk.await(method).getJSONObject("params");
    }

    /** The answer's member as Unity holds it: its object id. */
    private static String objectId(JSONObject params) throws Exception {
        return params.getJSONObject("member").getString("objectId");
    }

    /**
     * Asserts that the exception is a MembershipException before handing back its reason, so every
     * caller also checks the exception type.
     */
    private static String reason(JSONObject params) throws Exception {
        assertEquals("MembershipException", params.getJSONObject("exception").getString("name"));
        return params.getJSONObject("exception").getString("reason");
    }

    @Test
    public void createGivesANewMemberWhoseProfileCanBeFoundAndUpdated() throws Exception {
        start(TestSdk.APP_KEY);
        // The cargo given to create comes back in onMemberCreate's params, here n = 1.
        MembershipBridge.create("{\"n\":1}");
        JSONObject created = params("onMemberCreate");
        assertEquals(1, created.getJSONObject("cargo").getInt("n"));
        MembershipBridge.createWithProfile("{\"name\":\"Ann\"}", "{}");
        // The answer holds the member as an object id, while findProfile and updateProfile take
        // the backend member id that memberId gives.
        String id = MemberBridge.memberId(objectId(params("onMemberCreate")));

        MembershipBridge.findProfile(id, "{\"n\":2}");
        JSONObject found = params("onProfileFind");
        assertEquals("Ann", found.getJSONObject("profile").getString("name"));
        assertEquals(2, found.getJSONObject("cargo").getInt("n"));
        // Only the keys that are sent replace stored ones, so name Ann stays and age comes back as
        // the string "30", exactly as sent.
        MembershipBridge.updateProfile(id, "{\"age\":\"30\"}", "{}");
        JSONObject updated = params("onProfileUpdate").getJSONObject("profile");
        assertEquals("30", updated.getString("age"));
        // An unknown member id gives no profile, only an exception whose reason contains
        // MEMBER_NOT_FOUND.
        MembershipBridge.findProfile("nobody", "{}");
        assertTrue(reason(params("onProfileFind")).contains("MEMBER_NOT_FOUND"));
    }

    @Test
    public void findOrCreateCreatesOnceThenFindsAndFindByIdOrIdentity() throws Exception {
        start(TestSdk.APP_KEY);
        // No member owns facebook/fb1 yet, so the backend creates one and links the identity, and
        // the answer arrives as onMemberCreate with that identity first.
        MembershipBridge.findOrCreate(FB, "{}");
        JSONObject created = params("onMemberCreate");
        assertEquals("fb1", created.getJSONArray("identities").getJSONObject(0).getString("id"));
        String id = MemberBridge.memberId(objectId(created));
        // The identity now has an owner, so this call finds rather than creates: the answer is
        // onMemberFind with the same member id.
        MembershipBridge.findOrCreateWithProfile(FB, "{\"name\":\"Bo\"}", "{}");
        assertEquals(id, MemberBridge.memberId(objectId(params("onMemberFind"))));

        MembershipBridge.findWithId(id, "{}");
        assertEquals("facebook", params("onMemberFind").getJSONArray("identities").getJSONObject(0).getString("provider"));
        MembershipBridge.findWithIdentity(FB, "{}");
        assertEquals(id, MemberBridge.memberId(objectId(params("onMemberFind"))));
        // The reason joins the backend's code and message as "code: message", and the message
        // carries the id exactly as it was passed.
        MembershipBridge.findWithId("nobody", "{}");
        assertTrue(reason(params("onMemberFind")).contains("MEMBER_NOT_FOUND: no member nobody"));
    }

    @Test
    public void linkAndUnlinkChangeAMembersIdentities() throws Exception {
        start(TestSdk.APP_KEY);
        MembershipBridge.create("{}");
        String a = objectId(params("onMemberCreate"));
        // link and unlink take the object id as Unity holds it, unlike findWithId, which takes the
        // member id.
        MembershipBridge.link(a, FB, "{}");
        assertEquals("fb1", params("onMemberLink").getJSONArray("identities").getJSONObject(0).getString("id"));
        MembershipBridge.unlink(a, FB, "{}");
        assertEquals(0, params("onMemberUnlink").getJSONArray("identities").length());
    }

    @Test
    public void theCurrentMemberSurvivesARestartAndAnExpiredOneIsReported() throws Exception {
        start(TestSdk.APP_KEY);
        // This edits the live app entry, so every later member answer gets an expiry of now + 0 ×
        // 1000 ms, meaning the member has already expired when it is read back after a restart.
        sdk.backend.app(TestSdk.APP_KEY).put("memberExpirySeconds", 0);
        MembershipBridge.create("{}");
        String created = objectId(params("onMemberCreate"));
        assertTrue(MembershipBridge.setCurrentMember(created));

        // A restart: the current member is read back as JSON and compared by backend member id
        // rather than by object id.
        start(TestSdk.APP_KEY);
        String current = new JSONObject(MembershipBridge.getCurrentMember()).getJSONObject("member").getString("objectId");
        assertEquals(MemberBridge.memberId(created), MemberBridge.memberId(current));
        // An expired current member is both reported by isExpired and announced through an
        // onMemberExpire answer carrying the same object id.
        assertTrue(MemberBridge.isExpired(current));
        assertEquals(current, objectId(params("onMemberExpire")));
        // Sets the expiry to 60000 ms from now and stores the member as current again, so the next
        // start sees an expiry that has not yet passed.
        MemberBridge.resetExpiry(current, System.currentTimeMillis() + 60000);
        assertTrue(MembershipBridge.setCurrentMember(current));

        start(TestSdk.APP_KEY);
        current = new JSONObject(MembershipBridge.getCurrentMember()).getJSONObject("member").getString("objectId");
        assertFalse(MemberBridge.isExpired(current));
        // A null from next means no expiry answer arrived after this start.
        assertNull(sdk.next("onMemberExpire"));
        // Unsetting also outlasts a restart: the following start has no current member.
        MembershipBridge.unsetCurrentMember();
        start(TestSdk.APP_KEY);
        assertNull(MembershipBridge.getCurrentMember());
    }

    @Test
    public void tinyIdsAreMadeAndFound() throws Exception {
        start(TestSdk.APP_KEY);
        // The backend makes a six-character code from its alphabet, drawing again until the code
        // is unused for this app.
        TinyIdBridge.create();
        JSONObject created = params("onTinyIdCreate");
        assertFalse(created.has("exception"));
        String code = created.getString("tinyId");
        TinyIdBridge.find(code);
        assertEquals(code, params("onTinyIdFind").getString("tinyId"));
        // An unknown code gives a TinyIdException whose reason is the backend's code and message
        // joined: TINYID_NOT_FOUND + ": " + "no tiny id NOPE".
        TinyIdBridge.find("NOPE");
        JSONObject unknown = params("onTinyIdFind").getJSONObject("exception");
        assertEquals("TinyIdException", unknown.getString("name"));
        assertEquals("TINYID_NOT_FOUND: no tiny id NOPE", unknown.getString("reason"));
    }

    @Test
    public void callsBeforeReadyOrWithARefusedAppKeyOnlyLog() throws Exception {
        // launch, unlike start, does not wait for the SDK to be ready, so the calls below happen
        // before it is.
        sdk.launch(TestSdk.APP_KEY);
        sdk.register("galnofen.unity.androidbridge.membership.MembershipCallbackProxy", "Members");
        MembershipBridge.create("{\"early\":true}");
        assertNull(MembershipBridge.getCurrentMember());
        sdk.awaitReady();
        MembershipBridge.create("{}");
        // Answers come in call order, so an early call that got through would be first.
        assertFalse(params("onMemberCreate").getJSONObject("cargo").has("early"));

        // The backend answers init for an unknown key with authorized false, and the membership
        // and tiny-id calls that follow give no answers.
        start("unknown-key");
        MembershipBridge.create("{}");
        MembershipBridge.findWithId("x", "{}");
        TinyIdBridge.create();
        // The init call acts as a marker: answers come in call order, so by the time
        // handleResponse arrives, any answer to the three calls above would already be waiting.
        GalnofenBridge.registerApiHanlder("init");
        GalnofenBridge.executeApi("init", "{}");
        sdk.await("handleResponse");
        assertNull(sdk.next("onMemberCreate"));
        assertNull(sdk.next("onMemberFind"));
        assertNull(sdk.next("onTinyIdCreate"));
    }
}
