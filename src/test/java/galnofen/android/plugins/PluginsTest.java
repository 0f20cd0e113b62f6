/*
 * Checks plugin behaviour through Calls.log, the list of recorded plugin SDK calls. It covers how
 * each plugin starts from the app's envars, how install referrals reach the referral receivers,
 * how sessions follow activity pause and resume, and how the usage-tracking opt-out reaches
 * Kochava. Each test starts the SDK through the TestSdk rule, clears the log before the step under
 * test and then asserts which call strings appear.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import galnofen.android.Galnofen;
import galnofen.android.core.receivers.InstallReferrerReceiver;
import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.core.GalnofenBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Calls;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Suffix of the call that each referral receiver logs: its onReceive with the Play
     * install-referrer action and the referrer that refer() sends.
     */
    private static final String REFERRED = ".onReceive(com.android.vending.INSTALL_REFERRER,utm_source=galnofen)";
    /**
     * Calls logged whenever sessions start; the first one is Adbrix's session start.
     */
    private static final String[] SESSION_STARTS = {"Adbrix.startSession(adbrix-app,adbrix-hash,google)", "Kochava.startSession()",
            "Vungle.onResume()", "AdColony.resume()", "MonetizationManager.createSession()"};

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * Passes when every given call is in the log, in any order and with any other calls around it;
     * the failure message lists the missing calls and the whole log.
     */
    private static void assertLogged(String... calls) {
        List<String> missing = new ArrayList<String>(Arrays.asList(calls));
        missing.removeAll(Calls.log);
        assertTrue("not called: " + missing + " in " + Calls.log, missing.isEmpty());
    }

    /**
     * Clears the log, delivers one install-referrer broadcast with the referrer
     * utm_source=galnofen, and returns the calls it caused, sorted and without duplicates.
     */
    private TreeSet<String> refer() {
        Calls.log.clear();
        new InstallReferrerReceiver().onReceive(sdk.activity.getApplicationContext(),
                new Intent(InstallReferrerReceiver.ACTION).putExtra("referrer", "utm_source=galnofen"));
        return new TreeSet<String>(Calls.log);
    }

    @Test
    public void eachPluginStartsItsSdkFromItsEnvars() {
        sdk.start();
        String installId = Galnofen.getDeviceId().getInstallId();
        // The install id is read after start, because the plugins receive it as a user or client
        // id.
        assertLogged("Adbrix.setUserId(" + installId + ")", SESSION_STARTS[0],
                "AdWords.report(1234567,install,1.00,false)",
                "GrowMobile.initialize(gm-key,gm-secret)", "GrowMobile.reportOpen()",
                "Kochava.new(kochava-app,USD)", "Kochava.setAppLimitTracking(false)",
                "Partytrack.setOptionalparam(client_id," + installId + ")", "Partytrack.start(1234,pt-key)",
                "AdvertiserManager.initialize(false)", "AdvertiserManager.appWasRun(4321)",
                "MonetizationManager.initialize(4321,Galnofen Test,org.robolectric.default," + installId + ")");
    }

    @Test
    public void anInstallReferralReachesEveryReferralPluginAlsoWhenItCameBeforeInit() {
        TreeSet<String> all = new TreeSet<String>(Arrays.asList("ADBrixReceiver" + REFERRED, "InstallReceiver" + REFERRED,
                "GrowMobileInstallReceiver" + REFERRED, "ReferralCapture" + REFERRED, "ReferrerReceiver" + REFERRED,
                "ReferralReceiver" + REFERRED));
        // launch does not wait for init, so the next referral arrives before any plugin has
        // loaded, and nothing is forwarded yet.
        sdk.launch(TestSdk.APP_KEY);
        assertTrue(refer().isEmpty());
        // Once init answers, the early referral is delivered to all six receivers.
        sdk.awaitReady();
        assertLogged(all.toArray(new String[0]));
        // A later referral goes straight to the same six receivers; the equality also shows that
        // no other call is logged.
        assertEquals(all, refer());

        Calls.log.clear();
        // Starting again must not deliver the earlier referral a second time.
        sdk.start();
        assertFalse(Calls.log.toString().contains(REFERRED));
    }

    @Test
    public void aPluginMissingARequiredEnvarStaysDisabledWhileTheOthersLoad() throws Exception {
        // Removing the label from the googleconversiontracking envars leaves that plugin disabled,
        // so neither its AdWords report nor its InstallReceiver runs.
        sdk.backend.app(TestSdk.APP_KEY).getJSONObject("envars").getJSONObject("plugins").getJSONObject("googleconversiontracking").remove("label");
        sdk.start();
        assertFalse(Calls.log.toString().contains("AdWords.report"));
        assertLogged("Kochava.new(kochava-app,USD)", "Partytrack.start(1234,pt-key)");
        TreeSet<String> referred = refer();
        // Five of the six referral receivers remain.
        assertEquals(5, referred.size());
        assertFalse(referred.contains("InstallReceiver" + REFERRED));
    }

    @Test
    public void sessionsStartOnResumeAndEndOnPause() {
        sdk.start();
        assertLogged(SESSION_STARTS);
        Calls.log.clear();
        // Pausing ends every session and must not start Kochava's session again.
        sdk.controller.pause();
        assertLogged("Adbrix.endSession()", "Kochava.endSession()", "Vungle.onPause()", "AdColony.pause()", "MonetizationManager.endSession()");
        assertFalse(Calls.log.contains("Kochava.startSession()"));
        Calls.log.clear();
        sdk.controller.resume();
        assertLogged(SESSION_STARTS);
    }

    @Test
    public void theUsageTrackingOptOutLimitsKochavaTracking() {
        sdk.start();
        Calls.log.clear();
        // Changing the opt-out at runtime reaches the existing Kochava instance with exactly one
        // call.
        GalnofenBridge.setOptOutUsageTracking(true);
        assertEquals("[Kochava.setAppLimitTracking(true)]", Calls.log.toString());
        Calls.log.clear();
        // After a restart, the new Kochava instance is created and limited according to the
        // opt-out set before.
        sdk.start();
        assertLogged("Kochava.new(kochava-app,USD)", "Kochava.setAppLimitTracking(true)");
        Calls.log.clear();
        GalnofenBridge.setOptOutUsageTracking(false);
        assertEquals("[Kochava.setAppLimitTracking(false)]", Calls.log.toString());
    }
}
