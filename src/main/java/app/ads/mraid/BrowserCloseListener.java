/*
 * Click handler that closes the MRAIDBrowser by finishing it, whatever page it is showing.
 */
package app.ads.mraid;

import android.view.View;

import com.syleto.sdk.ads.mraid.MRAIDBrowser;

public class BrowserCloseListener implements View.OnClickListener {

    public final MRAIDBrowser browser;

    public BrowserCloseListener(MRAIDBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        this.browser.finish();
    }

}
