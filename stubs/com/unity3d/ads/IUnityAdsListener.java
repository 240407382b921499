// Stand-in for the Unity Ads SDK (com.unity3d), which no registry here serves:
// the ads listener. Every event has an empty default body.
package com.unity3d.ads;

public interface IUnityAdsListener {
    default void onUnityAdsReady(String placementId) {
    }

    default void onUnityAdsStart(String placementId) {
    }

    default void onUnityAdsFinish(String placementId) {
    }
}
