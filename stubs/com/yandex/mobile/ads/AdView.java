// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// a plain placeholder banner that reports "loaded" on the main thread.
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdEventListener adEventListener;

    public AdView(Context context) {
        super(context);
        setText("Yandex");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(198, 40, 40));
        setGravity(Gravity.CENTER);
        setPadding(16, 16, 16, 16);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setBlockId(String blockId) {
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    /**
     * Always reports loaded and never fails; the SDK can report a failure.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adEventListener != null) adEventListener.onAdLoaded();
        });
    }

    public void destroy() {
    }
}
