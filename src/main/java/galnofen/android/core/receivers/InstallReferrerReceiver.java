package galnofen.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;

/**
 * The app's one receiver of com.android.vending.INSTALL_REFERRER: hands the broadcast to every loaded
 * InstallReferralPlugin, each of which passes it on to its own SDK's receiver. While the SDK is not ready it keeps
 * the last one, which PluginManager hands to each InstallReferralPlugin as it loads it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final Logger log = new Logger(InstallReferrerReceiver.class);
    /**
     * Holds at most one referral: a later early broadcast replaces the earlier one.
     */
    private static Intent early;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is logged and ignored.
        if (!ACTION.equals(intent.getAction())) {
            log.w("install referral dropped: %s", intent.getAction());
            return;
        }
        // Before the SDK is ready there are no plugins to hand the referral to, so it is kept.
        if (!Galnofen.isReady()) {
            early = intent;
            return;
        }
        // Only enabled plugins receive it; one loaded later gets only the kept early referral.
        for (InstallReferralPlugin plugin : Galnofen.getInstance().getPluginManager().getLoadedPlugins(InstallReferralPlugin.class)) {
            try {
                plugin.onInstall(context, intent);
            } catch (RuntimeException e) {
                log.e(e);
            }
        }
    }

    /** The referral that came before the SDK was ready, or null; it is given once. */
    public static Intent takeEarlyReferral() {
        Intent taken = early;
        // Cleared so the referral is given at most once.
        early = null;
        return taken;
    }
}
