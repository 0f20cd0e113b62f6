// Stand-in for NativeX (W3i) advertiser's install-referrer receiver (com.nativex.advertiser.ReferralReceiver): records the intent, no network.
package com.nativex.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calls.call("ReferralReceiver.onReceive", intent.getAction(), intent.getStringExtra("referrer"));
    }
}
