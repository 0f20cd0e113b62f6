package galnofen.unity.androidbridge.crashreport;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import galnofen.test.TestSdk;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Rule
    public TestSdk sdk = new TestSdk();

    private void start() {
        sdk.launch(TestSdk.APP_KEY);
        sdk.register("galnofen.unity.androidbridge.crashreport.CrashReportCallbackProxy", "CrashHandler");
        sdk.awaitReady();
    }

    @Test
    public void aCrashOfTheLastSessionIsToldOnceOnTheNextStart() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hockeyapp");
        dir.mkdirs();
        FileWriter trace = new FileWriter(new File(dir, "last.stacktrace"));
        trace.write("java.lang.RuntimeException: boom");
        trace.close();
        start();
        sdk.await("onPreviousSessionCrash");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        start();
        assertNull(sdk.next("onPreviousSessionCrash"));

        // what HockeySDK's handler saves when this session crashes
        ExceptionHandler.saveException(new RuntimeException("boom"), null);
        start();
        sdk.await("onPreviousSessionCrash");
    }
}
