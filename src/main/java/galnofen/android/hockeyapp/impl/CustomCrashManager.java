package galnofen.android.hockeyapp.impl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import galnofen.android.Galnofen;
import galnofen.android.crashreport.CrashReportCallback;
import galnofen.android.util.GalnofenUtil;
import galnofen.android.util.Logger;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * HockeySDK's crash manager for traces kept under the plugin's own Constants.FILES_PATH: HockeySDK's exception
 * handler writes there, but its own sending reads and deletes in the files root, so this one sends them.
 */
public class CustomCrashManager {
    private static final Logger log = new Logger(CustomCrashManager.class);

    /**
     * Installs HockeySDK's exception handler; when the last session left traces, fires
     * CrashReportCallback.onPreviousSessionCrash and, where the listener auto-uploads, sends each to HockeyApp off
     * the main thread. A trace is deleted once accepted and kept for the next start otherwise.
     */
    public static void register(Context context, String url, String appId, final CrashManagerListener listener) {
        final String filesPath = Constants.FILES_PATH;
        // Created up front so HockeySDK's handler can write traces here and listFiles has a
        // directory to read.
        new File(filesPath).mkdirs();
        // initialize reloads Constants from the context, which drops the plugin's "/hockeyapp" path
        CrashManager.initialize(context, url, appId, listener);
        Constants.FILES_PATH = filesPath;

        final File[] traces = new File(filesPath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".stacktrace");
            }
        });
        // listFiles gives null when the directory can't be read, which is treated as no traces.
        if (traces == null || traces.length == 0) {
            return;
        }
        // Fired before any upload, and even when the listener does not auto-upload.
        Galnofen.getInstance().getGalnofenServices().getCallbackCenter().getCallback(CrashReportCallback.class).onPreviousSessionCrash();
        if (!listener.shouldAutoUploadCrashes()) {
            return;
        }
        // url must end with a slash, because the path is appended to it directly.
        final String crashesUrl = url + "api/2/apps/" + appId + "/crashes/";
        // Network work runs on its own thread, and onCrashesSent or onCrashesNotSent run on that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allSent = true;
                for (File trace : traces) {
                    if (send(crashesUrl, trace)) {
                        trace.delete();
                    } else {
                        allSent = false;
                    }
                }
                // One failure makes the whole batch "not sent", though the accepted traces are
                // already deleted.
                if (allSent) {
                    listener.onCrashesSent();
                } else {
                    listener.onCrashesNotSent();
                }
            }
        }, "hockeyapp-crashes").start();
    }

    /** POSTs the trace's text as the form field "raw"; true when HockeyApp accepted it. */
    private static boolean send(String crashesUrl, File trace) {
        try {
            // The whole trace is read into memory and form-encoded as UTF-8.
            byte[] form = ("raw=" + URLEncoder.encode(GalnofenUtil.read(new FileInputStream(trace)), "UTF-8")).getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(crashesUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            int status = connection.getResponseCode();
            connection.disconnect();
            // Any 2xx status counts as accepted. Redirects and errors do not.
            return status >= HttpURLConnection.HTTP_OK && status < HttpURLConnection.HTTP_MULT_CHOICE;
        } catch (Exception e) {
            log.e(e);
            return false;
        }
    }
}
