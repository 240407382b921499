// Stand-in for the Unity Ads SDK (com.unity3d), which no registry here serves:
// the banner listener. Every event has an empty default body.
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    default void onUnityBannerLoaded(String placementId, View view) {
    }
}
