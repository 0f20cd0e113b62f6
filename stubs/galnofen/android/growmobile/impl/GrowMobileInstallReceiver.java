// Stand-in for GrowMobile's install-referrer receiver (galnofen.android.growmobile.impl.GrowMobileInstallReceiver): records the intent, no network.
package galnofen.android.growmobile.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class GrowMobileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calls.call("GrowMobileInstallReceiver.onReceive", intent.getAction(), intent.getStringExtra("referrer"));
    }
}
