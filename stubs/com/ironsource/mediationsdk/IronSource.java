// Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry here serves:
// the static API. Loads report readiness on the main thread; rewarded video becomes available as soon
// as its listener is set; shows report opened, (the reward,) then closed, each posted on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Static fields hold the listeners and ready flags that every call shares. In this stub, init,
 * consent and the lifecycle calls do nothing, while the real SDK starts its ad networks in init.
 */
public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER, REWARDED_VIDEO }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setConsent(boolean consent) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        post(() -> {
            if (banner.getBannerListener() != null) banner.getBannerListener().onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdOpened();
        });
        post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdClosed();
        });
    }

    /**
     * Availability turns true as soon as a listener is set, even if init was never called, unlike
     * the real SDK, which reports it only after init and a network fill.
     */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) return;
        rewardedVideoAvailable = false;
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdOpened();
        });
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        });
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }
}
