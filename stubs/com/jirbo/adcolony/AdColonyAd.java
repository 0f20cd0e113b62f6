// Stand-in for AdColony's ad result (com.jirbo.adcolony.AdColonyAd): tells whether the ad was filled and shown.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean noFill;
    boolean notShown;

    public boolean noFill() {
        return noFill;
    }

    public boolean notShown() {
        return notShown;
    }
}
