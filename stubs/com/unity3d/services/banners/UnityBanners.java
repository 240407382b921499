// Stand-in for the Unity Ads SDK (com.unity3d), which no registry here serves:
// banners: a load reports a solid-colour view named "Unity Ads".
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener l) {
        listener = l;
    }

    /**
     * Always loads here; real Unity Ads can fail to fill.
     */
    public static void loadBanner(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView view = new TextView(activity);
            view.setText("Unity Ads");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.DKGRAY);
            view.setGravity(Gravity.CENTER);
            if (listener != null) listener.onUnityBannerLoaded(placementId, view);
        });
    }
}
