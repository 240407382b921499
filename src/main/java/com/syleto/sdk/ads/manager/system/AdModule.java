package com.syleto.sdk.ads.manager.system;

import app.ads.mraid.MraidView;

/**
 * A loaded ad as the module cache holds it: the view its creative was loaded into, which AdActivity
 * shows for an interstitial.
 */
public class AdModule {
    public final MraidView view;

    /**
     * The view is held strongly here; only the cache's reference to the module is weak.
     */
    public AdModule(MraidView view) {
        this.view = view;
    }
}
