// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves:
// the banner and interstitial listener the AdMob adapter extends.
package com.google.android.gms.ads;

public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdClosed();

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }
}
