// Stand-in for the ad SDK (com.google.android.gms.ads): only the members this app calls; it never fills.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
