/*
 * Robolectric tests for FacebookBridge: login and logout, Graph API calls, photo upload and
 * dialogs. Each result comes back through one of three registered proxies (session, dialog and
 * API) as a captured message whose params may hold an exception. Static switches on Session and
 * Graph make the next login or dialog be cancelled, or make the share dialog unavailable.
 */
package galnofen.unity.androidbridge.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.Graph;
import com.facebook.Session;

import java.io.File;
import java.io.FileOutputStream;

import galnofen.test.TestSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest {
    private static final String P = "galnofen.unity.androidbridge.facebook.";

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * Graph.reset runs before start so that switches set in an earlier test, such as a forced
     * cancel or an unavailable share dialog, do not carry over.
     */
    @Before
    public void setUp() {
        Graph.reset();
        sdk.start();
        sdk.register(P + "FacebookSessionCallbackProxy", "Session");
        sdk.register(P + "FacebookDialogCallbackProxy", "Dialog");
        sdk.register(P + "FacebookApiCallbackProxy", "Api");
    }

    private JSONObject await(String method) throws Exception {
        return sdk.await(method).getJSONObject("params");
    }

    /**
     * Returns null when params carry no exception, and otherwise its name; optString gives "" when
     * the name is missing.
     */
    private static String exception(JSONObject params) {
        return params.optJSONObject("exception") == null ? null : params.optJSONObject("exception").optString("name");
    }

    /**
     * Every API call passes cargo {"n":1} and checks that the answer echoes it back unchanged.
     */
    private JSONObject api(String path, String params, String permissions, String method) throws Exception {
        FacebookBridge.executeApi(path, params, permissions, method, "{\"n\":1}");
        JSONObject answer = await("onFacebookApiRespond");
        assertEquals(1, answer.getJSONObject("cargo").getInt("n"));
        return answer;
    }

    @Test
    public void loginsOpenASessionWithTheAskedPermissionsAndACancelledOneSaysSo() throws Exception {
        FacebookBridge.loginForRead();
        assertEquals(null, exception(await("onFacebookLogin")));
        assertTrue(FacebookBridge.isLoggedIn());
        FacebookBridge.loginForRead("[\"user_friends\"]");
        assertEquals(null, exception(await("onFacebookLogin")));
        FacebookBridge.loginForPublish("[\"publish_actions\"]");
        assertEquals(null, exception(await("onFacebookLogin")));

        // This switch makes the next login end as cancelled, which the bridge reports with its own
        // exception name.
        Session.cancelNextLogin = true;
        FacebookBridge.loginForRead("[\"email\"]");
        assertEquals("FacebookSessionCancelledException", exception(await("onFacebookLogin")));
    }

    @Test
    public void logoutClosesTheSession() throws Exception {
        FacebookBridge.loginForRead();
        await("onFacebookLogin");
        FacebookBridge.logout();
        assertEquals(null, exception(await("onFacebookLogout")));
        assertFalse(FacebookBridge.isLoggedIn());
        // After logout, the access token is an empty string rather than null.
        assertEquals("", FacebookBridge.getAccessToken());
    }

    @Test
    public void graphCallsAskForMissingPermissionsAndAnUnknownObjectFails() throws Exception {
        // No login happens before this call, yet the session is open afterwards, so a Graph call
        // opens one when needed.
        assertEquals("Test User", api("me", "{}", "[]", "GET").getJSONObject("graphObject").getString("name"));
        assertTrue(FacebookBridge.isLoggedIn());

        assertTrue(api("me/feed", "{\"message\":\"hi\"}", "[\"publish_actions\"]", "POST").getJSONObject("graphObject").has("id"));
        // Posting needs publish_actions, which the session lacked, so the bridge opened a session
        // for that permission; the log records the call.
        assertTrue(standin.Calls.log.contains("Session.open([publish_actions],true)"));

        JSONObject failed = api("no-such-object", "{}", "[]", "GET");
        assertEquals("FacebookApiException", exception(failed));
        // A failed call still delivers a graphObject, but an empty one, next to the exception.
        assertEquals(0, failed.getJSONObject("graphObject").length());
    }

    @Test
    public void uploadPhotoPostsThePictureToMyPhotos() throws Exception {
        File file = new File(sdk.activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // 5000 zero bytes are enough to make a file the upload can read.
        out.write(new byte[5000]);
        out.close();
        FacebookBridge.executeUploadPhotoApi(file.getPath(), "{\"caption\":\"sunset\"}", "{\"n\":1}");
        assertTrue(await("onFacebookApiRespond").getJSONObject("graphObject").has("id"));
        // The upload goes as a POST to me/photos.
        assertTrue(standin.Calls.log.contains("Graph.request(POST,me/photos)"));
    }

    @Test
    public void dialogsAnswerTheirValuesOrSayCancelledOrUnavailable() throws Exception {
        FacebookBridge.loginForRead();
        await("onFacebookLogin");
        FacebookBridge.showDialog("feed", "{\"link\":\"http://example.com\"}", "{\"n\":1}");
        JSONObject message = sdk.await("onFacebookDialogRespond");
        assertEquals("IFacebookDialogCallback", message.getString("interface"));
        JSONObject feed = message.getJSONObject("params");
        // The feed dialog's answer echoes its parameters back as the value, together with the
        // cargo.
        assertEquals("http://example.com", feed.getJSONObject("value").getString("link"));
        assertEquals(1, feed.getJSONObject("cargo").getInt("n"));

        assertTrue(FacebookBridge.canPresentShareDialog());
        FacebookBridge.showShareDialog("{\"name\":\"s\"}", "{}");
        assertEquals("s", await("onFacebookDialogRespond").getJSONObject("value").getString("name"));

        Graph.cancelNextDialog = true;
        FacebookBridge.showDialog("apprequests", "{}", "{}");
        assertEquals("FacebookDialogCancelledException", exception(await("onFacebookDialogRespond")));

        // With the share dialog unavailable, canPresentShareDialog says so, and calling it anyway
        // fails with FacebookDialogException instead of doing nothing.
        Graph.shareDialogAvailable = false;
        assertFalse(FacebookBridge.canPresentShareDialog());
        FacebookBridge.showShareDialog("{}", "{}");
        assertEquals("FacebookDialogException", exception(await("onFacebookDialogRespond")));
    }
}
