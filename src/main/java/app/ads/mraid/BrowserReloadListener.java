/*
 * Click handler that reloads the page currently shown in the MRAIDBrowser's WebView, with no check
 * on load state.
 */
package app.ads.mraid;

import android.view.View;

import com.syleto.sdk.ads.mraid.MRAIDBrowser;

public class BrowserReloadListener implements View.OnClickListener {

    public final MRAIDBrowser browser;

    public BrowserReloadListener(MRAIDBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        this.browser.webView.reload();
    }

}
