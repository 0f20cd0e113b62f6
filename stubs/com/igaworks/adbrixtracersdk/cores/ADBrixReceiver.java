// Stand-in for Adbrix's install-referrer receiver (com.igaworks.adbrixtracersdk.cores.ADBrixReceiver): records the intent, no network.
package com.igaworks.adbrixtracersdk.cores;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class ADBrixReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calls.call("ADBrixReceiver.onReceive", intent.getAction(), intent.getStringExtra("referrer"));
    }
}
