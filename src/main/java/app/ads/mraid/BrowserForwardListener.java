/*
 * Click handler for a browser forward button. It steps the MRAIDBrowser's WebView forward one
 * page, and does nothing when there is no forward history.
 */
package app.ads.mraid;

import android.view.View;

import com.syleto.sdk.ads.mraid.MRAIDBrowser;

public class BrowserForwardListener implements View.OnClickListener {

    public final MRAIDBrowser browser;

    public BrowserForwardListener(MRAIDBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        if (this.browser.webView.canGoForward()) {
            this.browser.webView.goForward();
        }
    }

}
