// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// a plain placeholder banner that reports "loaded" on the main thread.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This stub is a TextView, unlike the real MoPubView, which is a FrameLayout. Its loadAd always
 * reports loaded on the main thread without any request and never reports a failure.
 */
public class MoPubView extends TextView {
    public enum MoPubAdSize { HEIGHT_50 }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener bannerAdListener;
    private String adUnitId;
    private MoPubAdSize adSize;

    public MoPubView(Context context) {
        super(context);
        setText("MoPub");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(106, 27, 154));
        setGravity(Gravity.CENTER);
        setPadding(16, 16, 16, 16);
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public MoPubAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(MoPubAdSize size) {
        adSize = size;
        loadAd();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerAdListener != null) bannerAdListener.onBannerLoaded(this);
        });
    }

    public void destroy() {
    }
}
