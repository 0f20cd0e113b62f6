// Stand-in for AdColony's V4VC video ad (com.jirbo.adcolony.AdColonyV4VCAd): a show plays at once on the main looper.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

import standin.Calls;

public class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public int getAvailableViews() {
        return AdColony.configured && AdColony.available ? 1 : 0;
    }

    public void show() {
        Calls.call("AdColony.show", zoneId);
        final boolean filled = getAvailableViews() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                noFill = !filled;
                notShown = !filled;
                if (filled) {
                    if (listener != null) {
                        listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
                    }
                    for (AdColonyV4VCListener l : AdColony.v4vcListeners) {
                        l.onAdColonyV4VCReward(new AdColonyV4VCReward(true, AdColony.rewardAmount));
                    }
                }
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
                }
            }
        });
    }
}
