// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// banner loading; a banner is a solid-colour view named "Vungle".
package com.vungle.warren;

import java.util.HashSet;
import java.util.Set;

public class Banners {
    private static final Set<String> loaded = new HashSet<>();

    /**
     * Always loads here; the real SDK can report a load error.
     */
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.MAIN.post(() -> {
            loaded.add(placementId + "/" + size);
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.context != null && loaded.contains(placementId + "/" + size);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!canPlayAd(placementId, size)) return null;
        VungleBanner banner = new VungleBanner(Vungle.context);
        if (callback != null) Vungle.MAIN.post(() -> callback.onAdStart(placementId));
        return banner;
    }
}
