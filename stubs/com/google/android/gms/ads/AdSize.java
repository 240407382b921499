// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves:
// the banner size constant.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
