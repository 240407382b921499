/*
 * Click handler for a browser back button. It steps the MRAIDBrowser's WebView back one page, and
 * does nothing when there is no history to go back to.
 */
package app.ads.mraid;

import android.view.View;

import com.syleto.sdk.ads.mraid.MRAIDBrowser;

public class BrowserBackListener implements View.OnClickListener {

    public final MRAIDBrowser browser;

    public BrowserBackListener(MRAIDBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        if (this.browser.webView.canGoBack()) {
            this.browser.webView.goBack();
        }
    }
}
