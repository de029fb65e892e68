// Stand-in for the ad SDK (com.google.android.gms.ads): only the members this app calls; it never fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
