// Stand-in for the Unity Ads SDK (com.unity3d), which no registry here serves:
// the SDK entry. No network: after initialize every placement is ready with a placeholder ad.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean initialized;

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    /**
     * Any non-null placement is ready after initialize; real Unity Ads must cache an ad first.
     */
    public static boolean isReady(String placementId) {
        return initialized && placementId != null;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        MAIN.post(() -> {
            for (IUnityAdsListener l : listeners) l.onUnityAdsStart(placementId);
            for (IUnityAdsListener l : listeners) l.onUnityAdsFinish(placementId);
        });
    }
}
