// Stand-in for Trialpay's offerwall SDK (com.trialpay.android.base.TrialpayManager): records calls, an opened offerwall closes at once.
package com.trialpay.android.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.Calls;

public class TrialpayManager {
    private static TrialpayManager instance;
    private EventListener listener;

    public interface EventListener {
        void onEvent(String eventMessage);
    }

    public static synchronized TrialpayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TrialpayManager();
        }
        return instance;
    }

    public void setSid(String sid) {
        Calls.call("Trialpay.setSid", sid);
    }

    public void registerVic(String touchpointName, String integrationCode) {
        Calls.call("Trialpay.registerVic", touchpointName, integrationCode);
    }

    public void setOnEventListener(EventListener listener) {
        Calls.call("Trialpay.setOnEventListener");
        this.listener = listener;
    }

    public void openOfferwall(String touchpointName) {
        Calls.call("Trialpay.openOfferwall", touchpointName);
        final EventListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onEvent("offerwall_close");
                }
            });
        }
    }
}
