// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// the banner listener and its base class.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();

    abstract class SimpleAdEventListener implements AdEventListener {
    }
}
