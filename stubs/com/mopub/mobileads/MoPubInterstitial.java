// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// a placeholder interstitial: load reports "loaded", show reports shown then dismissed, all on the main thread.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * In this stub, load always succeeds on the main thread without any request and never calls
 * onInterstitialFailed, unlike the real SDK; show before a load does nothing.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener interstitialAdListener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public void load() {
        handler.post(() -> {
            ready = true;
            if (interstitialAdListener != null) interstitialAdListener.onInterstitialLoaded(this);
        });
    }

    public void forceRefresh() {
        load();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        handler.post(() -> {
            if (interstitialAdListener != null) interstitialAdListener.onInterstitialShown(this);
        });
        handler.post(() -> {
            if (interstitialAdListener != null) interstitialAdListener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
    }
}
