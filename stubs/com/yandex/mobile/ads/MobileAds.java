// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// the global settings; both are accepted and ignored.
package com.yandex.mobile.ads;

public final class MobileAds {
    private MobileAds() {
    }

    public static void setUserConsent(boolean consent) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
