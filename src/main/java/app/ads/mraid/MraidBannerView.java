/*
 * Banner form of MraidView: a transparent WebView sized 320 by 50 dp and centered horizontally.
 * The numeric state field gates each action. loadContent runs only in states 1 or 3, and close
 * only outside states 0, 1 and 4. show moves state 0 to 1 only once ready is set, then notifies
 * readiness and starts any pending playback.
 */
package app.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syleto.sdk.ads.mraid.MRAIDViewListener;

@SuppressLint({"ViewConstructor"})
public class MraidBannerView extends MraidView {

    public MraidBannerView(Activity activity) {
        super(activity, false);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, at density 2.0 the banner is 640 by 100 pixels; the int cast drops any
        // fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(this.webView, layoutParams);
    }

    @Override
    public void onPageFinished(WebView webView) {
        // State is set to 2 before the superclass handler runs, so anything it triggers already
        // sees the new state; updateState then reports it.
        this.state = 2;
        super.onPageFinished(webView);
        updateState();
    }

    @Override
    public void loadContent(String html) {
        if (this.state != 1 && this.state != 3) {
            return;
        }
        super.loadContent(html);
    }

    @Override
    public void close() {
        if (this.state != 0 && this.state != 1 && this.state != 4) {
            super.close();
        }
    }

    @Override
    public void show() {
        // A repeated show call does nothing, because state is no longer 0.
        if (this.state == 0 && this.ready) {
            this.state = 1;
            updateState();
            notifyReady();
            if (this.playPending) {
                startPlayback();
            }
        }
    }

    public void setAdListener(MRAIDViewListener listener) {
        setListener(listener);
    }
}
