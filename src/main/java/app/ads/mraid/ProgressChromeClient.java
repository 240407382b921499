/*
 * Chrome client that shows page loading progress in the host activity's title area. It casts the
 * WebView's context to Activity.
 */
package app.ads.mraid;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    public ProgressChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        Activity activity = (Activity) webView.getContext();
        activity.setTitle("Loading...");
        // Activity.setProgress takes 0 to 10000, so 37 percent becomes 3700.
        activity.setProgress(progress * 100);
        if (progress == 100) {
            activity.setTitle(webView.getUrl());
        }
    }
}
