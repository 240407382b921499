// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// the static rewarded video API. A load reports "loaded" on the main thread; a show reports started,
// the reward, then closed, each posted on the main thread.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * Every load succeeds here; the real SDK can call onRewardedVideoLoadFailure.
     */
    public static void loadRewardedVideo(String adUnitId) {
        post(() -> {
            loaded.add(adUnitId);
            if (listener != null) listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) return;
        post(() -> {
            if (listener != null) listener.onRewardedVideoStarted(adUnitId);
        });
        post(() -> {
            if (listener != null) listener.onRewardedVideoCompleted(new HashSet<>(Collections.singleton(adUnitId)), new MoPubReward());
        });
        post(() -> {
            if (listener != null) listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
