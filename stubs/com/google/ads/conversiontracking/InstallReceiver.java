// Stand-in for AdWords conversion tracking's install-referrer receiver (com.google.ads.conversiontracking.InstallReceiver): records the intent, no network.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calls.call("InstallReceiver.onReceive", intent.getAction(), intent.getStringExtra("referrer"));
    }
}
