// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// the SDK entry. No network: init succeeds, and every load fills at once with a placeholder ad.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

/**
 * Static state here is shared with Banners. In this stub, loadAd fills even before init and never
 * reports an error, unlike the real SDK, which rejects loads made before initialization.
 */
public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static Context context;
    private static boolean initialized;
    private static Consent consent;
    private static final Set<String> loaded = new HashSet<>();

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static void init(String appId, Context ctx, InitCallback callback) {
        context = ctx;
        MAIN.post(() -> {
            initialized = true;
            if (callback != null) callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        MAIN.post(() -> {
            loaded.add(placementId);
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) return;
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId);
            }
        });
    }
}
