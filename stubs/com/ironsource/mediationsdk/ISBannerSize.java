// Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry here serves:
// the banner size constant.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
