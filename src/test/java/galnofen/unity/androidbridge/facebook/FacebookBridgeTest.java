package galnofen.unity.androidbridge.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.Graph;
import com.facebook.Session;

import java.io.File;
import java.io.FileOutputStream;

import galnofen.android.Galnofen;
import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.exception.FacebookApiException;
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

    private static String exception(JSONObject params) {
        return params.optJSONObject("exception") == null ? null : params.optJSONObject("exception").optString("name");
    }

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
        String readToken = FacebookBridge.getAccessToken();
        FacebookBridge.loginForRead("[\"user_friends\"]");
        assertEquals(null, exception(await("onFacebookLogin")));
        FacebookBridge.loginForPublish("[\"publish_actions\"]");
        assertEquals(null, exception(await("onFacebookLogin")));
        assertEquals(Session.getActiveSession().getAccessToken(), FacebookBridge.getAccessToken());
        assertNotEquals(readToken, FacebookBridge.getAccessToken());
        assertEquals("[public_profile, publish_actions, user_friends]", Session.getActiveSession().getPermissions().toString());

        Session.cancelNextLogin = true;
        FacebookBridge.loginForRead("[\"email\"]");
        assertEquals("FacebookSessionCancelledException", exception(await("onFacebookLogin")));
        FacebookBridge.loginForRead("[\"publish_actions\"]");
        assertEquals("FacebookSessionException", exception(await("onFacebookLogin")));
        assertFalse(Session.getActiveSession().getPermissions().contains("email"));
    }

    @Test
    public void logoutClosesTheSession() throws Exception {
        FacebookBridge.loginForRead();
        await("onFacebookLogin");
        FacebookBridge.logout();
        assertEquals(null, exception(await("onFacebookLogout")));
        assertFalse(FacebookBridge.isLoggedIn());
        assertEquals("", FacebookBridge.getAccessToken());
    }

    @Test
    public void graphCallsAskForMissingPermissionsThenPostReadAndDelete() throws Exception {
        assertEquals("Test User", api("me", "{}", "[]", "GET").getJSONObject("graphObject").getString("name"));
        assertTrue(FacebookBridge.isLoggedIn());

        String id = api("me/feed", "{\"message\":\"hi\"}", "[\"publish_actions\"]", "POST").getJSONObject("graphObject").getString("id");
        assertTrue(standin.Calls.log.contains("Session.open([publish_actions],true)"));
        assertEquals("hi", api(id, "{}", "[]", "GET").getJSONObject("graphObject").getString("message"));
        assertTrue(api(id, "{}", "[]", "DELETE").getJSONObject("graphObject").getBoolean("success"));

        final FacebookApiException[] got = new FacebookApiException[1];
        Galnofen.addCallback(new FacebookApiCallback() {
            public void onFacebookApiRespond(java.util.Map<String, Object> graphObject, JSONObject cargo, FacebookApiException e) {
                got[0] = e;
            }
        }, new String[0]);
        JSONObject failed = api(id, "{}", "[]", "GET");
        assertEquals("FacebookApiException", exception(failed));
        assertEquals(0, failed.getJSONObject("graphObject").length());
        assertEquals(404, got[0].getRequestStatusCode());
        assertEquals(803, got[0].getErrorCode());
        assertEquals("OAuthException", got[0].getErrorType());
        assertEquals("(#803) Some of the aliases you requested do not exist: " + id, got[0].getErrorMessage());

        Graph.failNextRequest = true;
        api("me", "{}", "[]", "GET");
        assertEquals(500, got[0].getRequestStatusCode());
    }

    @Test
    public void uploadPhotoPostsThePictureToMyPhotos() throws Exception {
        File file = new File(sdk.activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[5000]);
        out.close();
        FacebookBridge.executeUploadPhotoApi(file.getPath(), "{\"caption\":\"sunset\"}", "{\"n\":1}");
        String id = await("onFacebookApiRespond").getJSONObject("graphObject").getString("id");
        assertTrue(standin.Calls.log.contains("Graph.request(POST,me/photos)"));
        JSONObject photo = api(id, "{}", "[]", "GET").getJSONObject("graphObject");
        assertEquals("sunset", photo.getString("caption"));
        assertEquals(5000, photo.getJSONObject("picture").getInt("bytes"));
    }

    @Test
    public void dialogsAnswerTheirValuesOrSayCancelledOrUnavailable() throws Exception {
        FacebookBridge.loginForRead();
        await("onFacebookLogin");
        FacebookBridge.showDialog("feed", "{\"link\":\"http://example.com\"}", "{\"n\":1}");
        JSONObject feed = await("onFacebookDialogRespond");
        assertEquals("http://example.com", feed.getJSONObject("value").getString("link"));
        assertEquals(1, feed.getJSONObject("cargo").getInt("n"));
        String postId = feed.getJSONObject("value").getString("post_id");
        assertEquals("http://example.com", api(postId, "{}", "[]", "GET").getJSONObject("graphObject").getString("link"));

        assertTrue(FacebookBridge.canPresentShareDialog());
        assertTrue(FacebookBridge.canPresentOpenGraphActionDialog());
        FacebookBridge.showShareDialog("{\"name\":\"s\"}", "{}");
        assertEquals("s", await("onFacebookDialogRespond").getJSONObject("value").getString("name"));
        FacebookBridge.showOpenGraphActionDialog("{\"action_type\":\"games.celebrate\"}", "{}");
        assertTrue(await("onFacebookDialogRespond").getJSONObject("value").has("post_id"));

        Graph.cancelNextDialog = true;
        FacebookBridge.showDialog("apprequests", "{}", "{}");
        assertEquals("FacebookDialogCancelledException", exception(await("onFacebookDialogRespond")));

        Graph.shareDialogAvailable = false;
        assertFalse(FacebookBridge.canPresentShareDialog());
        assertFalse(FacebookBridge.canPresentOpenGraphActionDialog());
        FacebookBridge.showShareDialog("{}", "{}");
        assertEquals("FacebookDialogException", exception(await("onFacebookDialogRespond")));
    }
}
