// Stand-in for Partytrack's install-referrer receiver (it.partytrack.sdk.ReferrerReceiver): records the intent, no network.
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calls.call("ReferrerReceiver.onReceive", intent.getAction(), intent.getStringExtra("referrer"));
    }
}
