/*
 * Connects the ADBrix tracking SDK to the plugin lifecycle. init copies three configured keys into
 * the SDK by reflection and sets the install id as user id. Activity resume and pause open and
 * close an SDK session, completed purchases are reported when enabled, and install-referral
 * intents go to the SDK receiver. The other purchase and restore callbacks do nothing.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.adbrixtracersdk.cores.ADBrixReceiver;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;

@Plugin(preload = true, version = "1.2")
public class AdbrixPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin,
        ActivityLifecycleCallback, TrackIapCallback, InstallReferralPlugin {

    private static final Logger LOGGER = new Logger(AdbrixPlugin.class);

    @Override
    public void init() {
        // setFields runs first, so a missing key throws before any user id reaches ADBrixManager.
        setFields();
        ADBrixManager.setUserId(getGalnofenContext().getDeviceId().getInstallId());
    }

    @Override
    public void onResume(Activity activity) {
        // The session is given the application context, not the activity.
        ADBrixManager.startSession(activity.getApplicationContext());
    }

    @Override
    public void onPause(Activity activity) {
        ADBrixManager.endSession();
    }

    @Override
    public void onPurchaseEventRequest(TrackIapInfo trackIapInfo) {

    }

    @Override
    public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {
        // Tracking stays off unless the envars set "trackIap" to true; only the package id is
        // sent.
        if (getEnvars().optBoolean("trackIap", false)) {
            ADBrixManager.buy(trackIapInfo.getPackageId());
            LOGGER.d("iap tracked");
        }
    }

    @Override
    public void onPurchaseEventCancel(TrackIapInfo trackIapInfo) {

    }

    @Override
    public void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> error) {

    }

    @Override
    public void onRestoreEventRequest() {

    }

    @Override
    public void onRestoreEventComplete(HashMap<String, String> params) {

    }

    @Override
    public void onRestoreEventFail(HashMap<String, String> error) {

    }

    @Override
    public void onInstall(Context context, Intent intent) {
        // A new ADBrixReceiver is made for each broadcast and its onReceive is called directly
        // with the same context and intent.
        new ADBrixReceiver().onReceive(context, intent);
        LOGGER.d("installation tracked");
    }


    // Writes the configured keys into ADBrixManager's private static fields via reflection.
    private void setFields() throws RuntimeException {
        try {
            // The null fallback makes an absent key come back as null, which the check below turns
            // into an exception.
            String appKey = getEnvars().optString("appKey", null);
            String hashKey = getEnvars().optString("hashKey", null);
            String marketInfo = getEnvars().optString("marketInfo", null);
            if (appKey == null || hashKey == null || marketInfo == null) {
                throw new IllegalArgumentException("appkey, hashKey or marketInfo is invalid");
            }

            // The field names differ in case from the envar keys ("appkey" against "appKey");
            // getDeclaredField throws NoSuchFieldException if ADBrixManager declares no field with
            // exactly this name.
            Field appkeyField = ADBrixManager.class.getDeclaredField("appkey");
            Field hashkeyField = ADBrixManager.class.getDeclaredField("hashkey");
            Field marketInfoField = ADBrixManager.class.getDeclaredField("marketInfo");
            appkeyField.setAccessible(true);
            hashkeyField.setAccessible(true);
            marketInfoField.setAccessible(true);
            // A null target works because these are static fields; setAccessible(true) above lets
            // set write them despite their access modifiers.
            appkeyField.set(null, appKey);
            hashkeyField.set(null, hashKey);
            marketInfoField.set(null, marketInfo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
