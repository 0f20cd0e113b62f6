/*
 * Robolectric tests of the push bridge that feed GCM broadcasts straight to GooglePushReceiver and
 * check the answers that reach Unity through registered proxies. One test covers the registration
 * the SDK asks for and its registered, unregistered and error outcomes. The other covers received
 * messages: a plain one, and one whose "method" extra makes the SDK run a bridge call.
 */
package galnofen.unity.androidbridge.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import galnofen.android.pushnotification.google.GooglePushReceiver;
import galnofen.test.TestSdk;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationBridgeTest {
    @Rule
    public TestSdk sdk = new TestSdk();

    /** Delivers a GCM broadcast to the SDK's receiver as the device does. */
    private void deliver(String action, String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent." + action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        new GooglePushReceiver().onReceive(sdk.activity, intent);
    }

    private JSONObject params(String method) throws Exception {
        return sdk.await(method).getJSONObject("params");
    }

    @Test
    public void registrationIsAskedAndItsAnswersReachUnity() throws Exception {
        sdk.start();
        sdk.register("galnofen.unity.androidbridge.pushnotification.GooglePushNotificationCallbackProxy", "Push");
        // Starting the SDK asks GCM for registration by starting a service, and the next started
        // service is checked to be that REGISTER intent with the expected sender id.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", asked.getAction());
        assertEquals("123456789012", asked.getStringExtra("sender"));

        deliver("REGISTRATION", "registration_id", "reg-1");
        assertEquals("reg-1", params("onGooglePushRegister").getString("registrationId"));
        // The unregister answer carries reg-1, the id from the earlier registration, not the value
        // of the unregistered extra.
        deliver("REGISTRATION", "unregistered", "org.robolectric.default");
        assertEquals("reg-1", params("onGooglePushUnregister").getString("registrationId"));
        // An error extra turns into an exception on onGooglePushRegister, with the GCM error
        // string as its reason.
        deliver("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        JSONObject failed = params("onGooglePushRegister").getJSONObject("exception");
        assertEquals("GooglePushRegistrationException", failed.getString("name"));
        assertEquals("SERVICE_NOT_AVAILABLE", failed.getString("reason"));
    }

    @Test
    public void aPushReachesUnityAndOneNamingAMethodRunsIt() throws Exception {
        sdk.start();
        sdk.register("galnofen.unity.androidbridge.pushnotification.PushMessageCallbackProxy", "Push");
        sdk.register("galnofen.unity.androidbridge.googleplus.GooglePlusOneButtonCallbackProxy", "PlusOne");
        // A full message with cargo and attachment; only its msgId is checked.
        deliver("RECEIVE", "msgId", "m1", "source", "campaign", "createDate", "1000", "expireDate", "2000",
                "cargo", "{\"gift\":5}", "attachment", "{\"url\":\"http://example.com/a.png\",\"fileName\":\"a.png\"}");
        assertEquals("m1", params("onPushMessageReceive").getJSONObject("pushMessage").getString("msgId"));

        // A message that names a method is still passed to Unity, and its method also runs:
        // googlePlusOne with the given params loads a +1 button, shown by
        // onGooglePlusOneButtonLoad and by the initialize call in the call log with the message's
        // url.
        deliver("RECEIVE", "msgId", "m2", "method", "googlePlusOne", "params", "{\"url\":\"http://example.com/page\"}");
        assertEquals("m2", params("onPushMessageReceive").getJSONObject("pushMessage").getString("msgId"));
        sdk.await("onGooglePlusOneButtonLoad");
        assertTrue(standin.Calls.log.contains("PlusOneButton.initialize(http://example.com/page,33415)"));
    }
}
