/*
 * Holds what the SDK reads about the app: the application context, app key, server URL, a DeviceId
 * built from that context, and the authorization flag set by onInit. Connectivity and
 * installed-version answers query the system on each call rather than being cached.
 */
package galnofen.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galnofen.android.core.services.DeviceId;

/**
 * The application, its app key and backend, the device, and whether the backend authorized the app.
 */
public class GalnofenContext {
    private final Context context;
    private final String appKey;
    private final String serverUrl;
    private final DeviceId deviceId;
    /**
     * Volatile because the init reply writes it and other calls read it; false until a reply
     * authorizes the app.
     */
    private volatile boolean applicationAuthorized;

    public GalnofenContext(Context context, String appKey, String serverUrl) {
        // Keeps the application context, so the activity passed to start is not held here.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.serverUrl = serverUrl;
        this.deviceId = new DeviceId(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public boolean isApplicationAuthorized() {
        return applicationAuthorized;
    }

    public void setApplicationAuthorized(boolean applicationAuthorized) {
        this.applicationAuthorized = applicationAuthorized;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        // False when the connectivity service or an active network is missing.
        return network != null && network.isConnected();
    }

    public String getPackageVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    public int getPackageVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when the package info cannot be read, so any positive versionCode from the
        // backend then counts as newer.
        return info != null ? info.versionCode : 0;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
