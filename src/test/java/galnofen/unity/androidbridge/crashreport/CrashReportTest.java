/*
 * Robolectric tests for crash reporting: a crash caught by the uncaught-exception handler that the
 * SDK installs is written as a trace file under files/hockeyapp. On the next launch, the crash is
 * reported to Unity and the trace is uploaded and deleted. A trace whose upload the backend
 * refuses is kept.
 */
package galnofen.unity.androidbridge.crashreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import galnofen.android.hockeyapp.impl.CustomCrashManager;
import galnofen.test.TestSdk;

import net.hockeyapp.android.CrashManagerListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * The uploaded crash is looked up under this app id, so it has to be the one the SDK is
     * started with.
     */
    private static final String APP_ID = "0123456789abcdef0123456789abcdef";

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * File.listFiles returns null when the directory does not exist, so the tests expect it to be
     * there after start.
     */
    private File[] traces() {
        return new File(sdk.activity.getFilesDir(), "hockeyapp").listFiles();
    }

    @Test
    public void aCrashSavedByTheHandlerIsToldAndSentOnTheNextStart() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        // Installed before start, so the handler that start puts in place wraps this one; the
        // check below shows that the crash is still passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                passedOn[0] = e;
            }
        });
        sdk.start();
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, passedOn[0]);
        // The trace is already on disk when the handler returns, so it is written before the crash
        // is passed on.
        String text = new String(Files.readAllBytes(traces()[0].toPath()), "UTF-8");

        sdk.launch(TestSdk.APP_KEY);
        sdk.register("galnofen.unity.androidbridge.crashreport.CrashReportCallbackProxy", "CrashHandler");
        sdk.awaitReady();
        sdk.await("onPreviousSessionCrash");
        // Keeps running main-thread work for up to 10 seconds until the upload has deleted the
        // trace.
        for (long end = System.currentTimeMillis() + 10000; traces().length > 0 && System.currentTimeMillis() < end; sdk.idle()) {
        }
        assertEquals(0, traces().length);
        assertTrue(text.contains("boom"));
        assertEquals(Arrays.asList(text), sdk.backend.crashes(APP_ID));
    }

    @Test
    public void aRefusedUploadKeepsTheTrace() throws Exception {
        sdk.start();
        File trace = new File(new File(sdk.activity.getFilesDir(), "hockeyapp"), "last.stacktrace");
        Files.write(trace.toPath(), "java.lang.RuntimeException: boom".getBytes("UTF-8"));
        final CountDownLatch notSent = new CountDownLatch(1);
        // Registers the crash manager directly with an app id the backend does not accept; the
        // listener asks for automatic upload and opens the latch when the upload is not sent.
        CustomCrashManager.register(sdk.activity, sdk.backend.getUrl() + "/", "ffffffffffffffffffffffffffffffff", new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }

            @Override
            public void onCrashesNotSent() {
                notSent.countDown();
            }
        });
        assertTrue(notSent.await(10, TimeUnit.SECONDS));
        // The refused upload leaves exactly the one trace in place, and the backend records
        // nothing for that id.
        assertArrayEquals(new File[]{trace}, traces());
        assertTrue(sdk.backend.crashes("ffffffffffffffffffffffffffffffff").isEmpty());
    }
}
