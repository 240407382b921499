package com.syleto.sdk.ads.mraid;

import app.ads.mraid.MraidView;

/**
 * The events an MraidView reports: shown on screen, closed, and a link in the creative clicked.
 */
public interface MRAIDViewListener {
    void mraidViewShown(MraidView view);

    void mraidViewClose(MraidView view);

    void mraidViewClick(MraidView view, String url);
}
