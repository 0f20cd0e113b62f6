/*
 * Reads the device's identifiers once, in the constructor, and keeps them in final fields. The
 * install id and the OpenUDID come from private SharedPreferences, where they are made and stored
 * on first run. The telephony id and the MAC address are read with their failures caught, and
 * odin1 is derived from the Android id.
 */
package galnofen.android.core.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

import galnofen.android.util.Logger;

/**
 * The device's identifiers. The install id and the OpenUDID are made once and kept; an identifier the device
 * refuses is null.
 */
public class DeviceId {
    private static final Logger log = new Logger(DeviceId.class);
    /**
     * Name of the private preferences file that keeps the generated ids.
     */
    private static final String PREFS = "galnofen.deviceid";

    private final String androidId;
    private final String installId;
    private final String telephonyDeviceId;
    private final String serialNo;
    private final String openUdid;
    private final String macAddress;
    private final String odin1;

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public DeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random UUID, used only when none is stored yet; later runs read the stored one.
        installId = kept(prefs, "installId", UUID.randomUUID().toString());
        // Sixteen lowercase hex digits of a random long, zero padded: 255 gives
        // "00000000000000ff", and a negative long prints as its two's complement.
        openUdid = kept(prefs, "openUdid", String.format("%016x", new SecureRandom().nextLong()));
        String telephony = null;
        try {
            // Without permission this throws SecurityException, a RuntimeException, and the id
            // stays null; a null manager ends the same way.
            telephony = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            log.d("telephony id refused: %s", e);
        }
        telephonyDeviceId = telephony;
        serialNo = Build.SERIAL;
        String mac = null;
        try {
            // The application context is used to get the Wi-Fi service.
            mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            log.d("mac refused: %s", e);
        }
        macAddress = mac;
        // Forty hex digits of the SHA-1 of the Android id, or null when there is no Android id.
        odin1 = androidId != null ? sha1(androidId) : null;
    }

    private static String kept(SharedPreferences prefs, String key, String fresh) {
        // The caller always computes the fresh value, but it is written only when no value is
        // stored, so a stored id is never replaced.
        String value = prefs.getString(key, null);
        if (value == null) {
            value = fresh;
            // commit writes synchronously, so the id is on disk before the constructor goes on.
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // Each byte becomes two lowercase hex digits: -1 gives "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getInstallId() {
        return installId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getTeleponyDeviceId() {
        return telephonyDeviceId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getOpenUdid() {
        return openUdid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOdin1() {
        return odin1;
    }
}
