// Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry here serves:
// a plain placeholder banner carrying its listener.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * A TextView here, not the SDK's FrameLayout.
 */
public class IronSourceBannerLayout extends TextView {
    private BannerListener bannerListener;

    public IronSourceBannerLayout(Context context) {
        super(context);
        setText("IronSource");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(46, 125, 50));
        setGravity(Gravity.CENTER);
        setPadding(16, 16, 16, 16);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
