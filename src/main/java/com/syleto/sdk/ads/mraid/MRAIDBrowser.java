/*
 * Builds its whole screen in code when created: a horizontal bar of four buttons stacked above a
 * WebView. It then loads the URL from the intent's data, if there is one. The button listeners are
 * each given this activity.
 */
package com.syleto.sdk.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syleto.sdk.R;

import app.ads.mraid.BrowserBackListener;
import app.ads.mraid.BrowserCloseListener;
import app.ads.mraid.BrowserForwardListener;
import app.ads.mraid.BrowserReloadListener;
import app.ads.mraid.ProgressChromeClient;

/**
 * A small in-app browser for the URL a click on an ad opened (the intent's data), with back,
 * forward, reload and close buttons above the page.
 */
public class MRAIDBrowser extends Activity {

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // JavaScript runs in the opened pages; the lint warning about this is suppressed on the
        // method.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this browser, not in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        LinearLayout bar = new LinearLayout(this);
        addButton(bar, R.string.browser_back, new BrowserBackListener(this));
        addButton(bar, R.string.browser_forward, new BrowserForwardListener(this));
        addButton(bar, R.string.browser_reload, new BrowserReloadListener(this));
        addButton(bar, R.string.ad_close, new BrowserCloseListener(this));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the page all the height left under the bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Without a data URI nothing loads, and the buttons sit above an empty page.
        Uri url = getIntent().getData();
        if (url != null) {
            webView.loadUrl(url.toString());
        }
    }

    private void addButton(LinearLayout bar, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 on each button splits the bar evenly, one quarter each for the
        // four buttons added.
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
