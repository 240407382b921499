// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// a placeholder interstitial: load reports "loaded", show reports shown then dismissed, all on the main thread.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) listener.onInterstitialLoaded();
        });
    }

    /**
     * Dismissed at once; the real SDK waits for the user to close it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (listener != null) listener.onInterstitialShown();
        });
        handler.post(() -> {
            if (listener != null) listener.onInterstitialDismissed();
        });
    }
}
