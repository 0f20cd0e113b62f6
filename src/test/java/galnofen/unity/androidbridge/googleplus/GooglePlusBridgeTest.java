/*
 * Robolectric tests for GooglePlusBridge: login through the resolution activity, consent for a
 * token, logout with or without revoke, and the +1 button. Static switches on PlusClient and
 * GoogleAuthUtil decide whether an account is signed in, whether the client is offline, whether a
 * profile exists and whether consent is needed. Results come back as captured onGooglePlus*
 * messages, and a successful login also stores the account through the setGp API call, read as
 * handleResponse.
 */
package galnofen.unity.androidbridge.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import galnofen.android.Galnofen;
import galnofen.android.plugins.GoogleplusPlugin;
import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusBridgeTest {
    /**
     * The account name that a signed-in PlusClient reports and that the stored profile must carry.
     */
    static final String ACCOUNT = "user@example.com";
    private static final String SESSION = "galnofen.unity.androidbridge.googleplus.GooglePlusSessionCallbackProxy";

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * The switches are static and outlive a test, so each test starts online, with no account, a
     * profile present and no consent needed.
     */
    @Before
    public void onlineWithNoAccountSignedIn() {
        PlusClient.signedInAccount = null;
        PlusClient.offline = false;
        PlusClient.noProfile = false;
        GoogleAuthUtil.consentNeeded = false;
    }

    /**
     * Runs main-thread work for up to 10 seconds until an activity has been started for a result,
     * then takes it off the queue; it returns null if none was started in time.
     */
    private ShadowActivity.IntentForResult started() {
        for (long end = System.currentTimeMillis() + 10000; shadowOf(sdk.activity).peekNextStartedActivityForResult() == null
                && System.currentTimeMillis() < end; ) {
            sdk.idle();
        }
        return shadowOf(sdk.activity).getNextStartedActivityForResult();
    }

    private void assertResolutionStarted() {
        assertEquals(GoogleplusPlugin.GOOGLE_PLUS_REQUEST_CODE, started().requestCode);
    }

    @Test
    public void loginRunsTheResolutionThenSendsTheProfileOrReportsTheCancel() throws Exception {
        sdk.start();
        sdk.register(SESSION, "GP");
        // Subscribes to setGp so that the account saved after a successful login can be read as a
        // handleResponse.
        GalnofenBridge.registerApiHanlder("setGp");
        GooglePlusBridge.login();
        assertResolutionStarted();
        // Cancelling the resolution screen ends the login with a cancel exception and leaves the
        // user logged out.
        Galnofen.onActivityResult(GoogleplusPlugin.GOOGLE_PLUS_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        JSONObject cancelled = sdk.await("onGooglePlusLogin").getJSONObject("params").getJSONObject("exception");
        assertEquals("GooglePlusSessionCancelledException", cancelled.getString("name"));
        sdk.idle();
        assertFalse(GooglePlusBridge.isLoggedIn());

        GooglePlusBridge.login();
        assertResolutionStarted();
        PlusClient.signedInAccount = ACCOUNT; // the user signs in in the resolution's screen
        Galnofen.onActivityResult(GoogleplusPlugin.GOOGLE_PLUS_REQUEST_CODE, Activity.RESULT_OK, null);
        assertFalse(sdk.await("onGooglePlusLogin").getJSONObject("params").has("exception"));
        assertTrue(GooglePlusBridge.isLoggedIn());
        JSONObject kept = sdk.await("handleResponse").getJSONObject("apiPayload");
        assertEquals(ACCOUNT, kept.getString("accountname"));
    }

    /**
     * Being offline, or having an account with no profile, both end in a login exception; the
     * second case leaves the user logged out, and trying again fails the same way.
     */
    @Test
    public void loginReportsAConnectionNoSignInResolvesAndAnAccountWithoutProfile() throws Exception {
        PlusClient.offline = true;
        sdk.start();
        sdk.register(SESSION, "GP");
        GooglePlusBridge.login();
        assertTrue(sdk.await("onGooglePlusLogin").getJSONObject("params").has("exception"));

        PlusClient.offline = false;
        PlusClient.signedInAccount = ACCOUNT;
        PlusClient.noProfile = true;
        GooglePlusBridge.login();
        assertTrue(sdk.await("onGooglePlusLogin").getJSONObject("params").has("exception"));
        assertFalse(GooglePlusBridge.isLoggedIn());
        GooglePlusBridge.login();
        assertTrue(sdk.await("onGooglePlusLogin").getJSONObject("params").has("exception"));
    }

    @Test
    public void aTokenNeedingConsentIsSentOnceTheUserGrantsItAndACancelKeepsTheLogin() throws Exception {
        PlusClient.signedInAccount = ACCOUNT;
        GoogleAuthUtil.consentNeeded = true;
        sdk.start();
        sdk.register(SESSION, "GP");
        GalnofenBridge.registerApiHanlder("setGp");
        // With an account already signed in, start itself asks for consent, so the first started
        // activity is the consent screen and not a login resolution.
        Galnofen.onActivityResult(started().requestCode, Activity.RESULT_CANCELED, null);
        // Cancelling consent sends no login message and keeps the user logged in.
        assertNull(sdk.next("onGooglePlusLogin"));
        assertTrue(GooglePlusBridge.isLoggedIn());

        sdk.controller.stop().start(); // the user comes back and is asked again
        int consent = started().requestCode;
        GoogleAuthUtil.consentNeeded = false;
        // Once consent is granted, the token request succeeds and the account is saved through
        // setGp.
        Galnofen.onActivityResult(consent, Activity.RESULT_OK, null);
        assertEquals(ACCOUNT, sdk.await("handleResponse").getJSONObject("apiPayload").getString("accountname"));
    }

    @Test
    public void logoutWithOrWithoutRevokeSignsOut() throws Exception {
        // Runs the same sign-in and logout once without revoke and once with it; each run starts
        // the SDK again with the account signed in.
        for (boolean revoke : new boolean[]{false, true}) {
            PlusClient.signedInAccount = ACCOUNT;
            sdk.start();
            sdk.register(SESSION, "GP");
            sdk.idle();
            assertTrue(GooglePlusBridge.isLoggedIn());
            GooglePlusBridge.logout(revoke);
            assertFalse(sdk.await("onGooglePlusLogout").getJSONObject("params").has("exception"));
            sdk.idle();
            assertFalse(GooglePlusBridge.isLoggedIn());
        }
        // Checked after both runs: the revoke run must have logged the revoke call for the
        // account.
        assertTrue(standin.Calls.log.contains("PlusClient.revokeAccessAndDisconnect(" + ACCOUNT + ")"));
    }

    @Test
    public void aPlusOneButtonLoadsIsPlacedAndReportsClicks() throws Exception {
        sdk.start();
        sdk.register("galnofen.unity.androidbridge.googleplus.GooglePlusOneButtonCallbackProxy", "PlusOne");
        GooglePlusBridge.loadPlusOneButton("http://example.com/page");
        String id = sdk.await("onGooglePlusOneButtonLoad").getJSONObject("params").getJSONObject("plusOneButton").getString("objectId");
        // The load message gives the button's objectId, which both the native-view call and
        // ObjectManager take.
        GalnofenBridge.NativeUIView.show(id, 5, 10);
        PlusOneButton button = (PlusOneButton) ObjectManager.getInstance().getObject(id);
        assertNotNull(button.getParent());
        button.performClick();
        sdk.await("onGooglePlusOneButtonClick");
        // Clicking reports onGooglePlusOneButtonClick and starts an activity for a result that
        // carries the page URL as its "url" extra.
        assertEquals("http://example.com/page", shadowOf(sdk.activity).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }
}
