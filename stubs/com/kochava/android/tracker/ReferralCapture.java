// Stand-in for Kochava's install-referrer receiver (com.kochava.android.tracker.ReferralCapture): records the intent, no network.
package com.kochava.android.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class ReferralCapture extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calls.call("ReferralCapture.onReceive", intent.getAction(), intent.getStringExtra("referrer"));
    }
}
