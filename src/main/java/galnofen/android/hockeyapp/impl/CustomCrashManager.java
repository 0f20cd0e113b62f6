package galnofen.android.hockeyapp.impl;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

import galnofen.android.Galnofen;
import galnofen.android.crashreport.CrashReportCallback;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * Fires CrashReportCallback.onPreviousSessionCrash when HockeySDK holds stack traces from the last
 * session, then registers HockeySDK's own crash manager.
 */
public class CustomCrashManager {

    /**
     * The last session's traces (HockeySDK's "*.stacktrace" files) are told once and deleted, never uploaded:
     * HockeySDK's register then finds none to submit over the network and only installs its exception handler.
     */
    public static void register(Context context, String url, String appId, CrashManagerListener listener) {
        File[] traces = new File(Constants.FILES_PATH).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".stacktrace");
            }
        });
        if (traces != null && traces.length > 0) {
            for (File trace : traces) {
                trace.delete();
            }
            Galnofen.getInstance().getGalnofenServices().getCallbackCenter().getCallback(CrashReportCallback.class).onPreviousSessionCrash();
        }
        // register reloads Constants from the context, which drops the plugin's "/hockeyapp" path
        String filesPath = Constants.FILES_PATH;
        CrashManager.register(context, url, appId, listener);
        Constants.FILES_PATH = filesPath;
    }
}
