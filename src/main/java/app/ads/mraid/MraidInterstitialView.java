/*
 * Full-screen form of MraidView with a black WebView filling the view. Content loads only in state
 * 0, and a finished page moves state to 1. dismiss in state 1 moves to state 4, detaches and
 * blanks the WebView, and posts a state update and close callback. The superclass dismiss then
 * runs in every case.
 */
package app.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

import com.syleto.sdk.ads.mraid.MRAIDViewListener;

@SuppressLint({"ViewConstructor"})
public class MraidInterstitialView extends MraidView {

    public MraidInterstitialView(Activity activity) {
        super(activity, true);
        this.webView.setBackgroundColor(Color.BLACK);
        addView(this.webView);
    }

    @Override
    public void onPageFinished(WebView webView) {
        super.onPageFinished(webView);
        // These are set after the superclass handler, unlike the banner, so that handler still
        // sees the earlier state.
        this.pageFinished = true;
        this.state = 1;
        updateState();
    }

    @Override
    public void loadContent(String html) {
        if (this.state != 0) {
            return;
        }
        super.loadContent(html);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void dismiss() {
        if (this.state == 1) {
            this.state = 4;
            if (this.webView != null) {
                // Clients are cleared first, so loading about:blank sends no further callbacks to
                // this view's clients.
                this.webView.setWebChromeClient(null);
                this.webView.setWebViewClient(null);
                this.webView.loadUrl("about:blank");
            }
            // Posting runs the update and the close callback later, on the handler's thread,
            // rather than inside this call.
            this.handler.post(new Runnable() {

                @Override
                public void run() {
                    MraidInterstitialView.this.updateState();
                    if (MraidInterstitialView.this.mraidListener != null) {
                        MraidInterstitialView.this.mraidListener.mraidViewClose(MraidInterstitialView.this);
                    }
                }
            });
        }
        super.dismiss();
    }

    public void setAdListener(MRAIDViewListener listener) {
        setListener(listener);
    }
}
