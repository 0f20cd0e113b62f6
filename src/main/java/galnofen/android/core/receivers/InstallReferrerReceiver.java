package galnofen.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;

/**
 * The app's one receiver of com.android.vending.INSTALL_REFERRER: hands the broadcast to every loaded
 * InstallReferralPlugin, each of which passes it on to its own SDK's receiver.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final Logger log = new Logger(InstallReferrerReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Galnofen galnofen = Galnofen.getInstance();
        if (!ACTION.equals(intent.getAction()) || galnofen == null) {
            log.w("install referral dropped: %s", galnofen == null ? "Galnofen not started" : intent.getAction());
            return;
        }
        for (InstallReferralPlugin plugin : galnofen.getPluginManager().getLoadedPlugins(InstallReferralPlugin.class)) {
            try {
                plugin.onInstall(context, intent);
            } catch (RuntimeException e) {
                log.e(e);
            }
        }
    }
}
