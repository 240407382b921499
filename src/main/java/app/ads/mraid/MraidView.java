package app.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syleto.sdk.ads.mraid.MRAIDViewListener;

/**
 * A layout holding the WebView an ad creative is loaded into. state is one of 0 loading, 1 default,
 * 2 expanded, 3 resized, 4 hidden; the subclasses decide when it changes. The creative is told the
 * state as window.mraidState and its readiness as window.mraidReady.
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled"})
public abstract class MraidView extends RelativeLayout {

    // Indexed by state, so the order must match the numbers in the class comment.
    private static final String[] STATE_NAMES = {"loading", "default", "expanded", "resized", "hidden"};

    public final boolean interstitial;
    public final WebView webView;
    // Tied to the main looper, so the close event runs on the UI thread whichever thread calls
    // close().
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int state;
    /**
     * Set once the WebView is set up and can take content.
     */
    public boolean ready;
    public boolean playPending;
    public boolean pageFinished;
    public MRAIDViewListener mraidListener;

    public MraidView(Activity activity, boolean interstitial) {
        super(activity);
        this.interstitial = interstitial;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Fills the view unless a subclass adds it with its own layout params.
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MraidView.this.onPageFinished(view);
            }

            // Any navigation away from the loaded creative is a click; the WebView itself stays.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mraidListener != null) {
                    mraidListener.mraidViewClick(MraidView.this, url);
                }
                // With no listener set, the navigation is dropped and never followed.
                return true;
            }
        });
        // Starts in 0, loading.
        state = 0;
        // ready is true from construction, before any content has been loaded.
        ready = true;
    }

    public void setListener(MRAIDViewListener listener) {
        this.mraidListener = listener;
    }

    public void onPageFinished(WebView webView) {
        pageFinished = true;
        // Sent after each page load, because a new page starts with a fresh window object and
        // would lose an earlier flag.
        notifyReady();
    }

    public void loadContent(String html) {
        // Reset so that pageFinished refers only to the newest content.
        pageFinished = false;
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Tells the listener the view is on screen.
     */
    public void show() {
        if (mraidListener != null) {
            mraidListener.mraidViewShown(this);
        }
    }

    /**
     * An interstitial goes to 4 hidden, a banner back to 1 default; the close event is posted.
     */
    public void close() {
        // An interstitial that is already hidden gets no second close event. A banner stays at 1,
        // so closing it twice posts twice.
        if (state == 4) {
            return;
        }
        state = interstitial ? 4 : 1;
        // Posted rather than run, so the close event arrives after close() has returned.
        handler.post(new ViewCloseRunnable(this));
    }

    /**
     * Takes the view off its parent, for example when its screen goes away.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    // Changing state does not reach the creative until this is called; close() does not call it.
    public void updateState() {
        // Out-of-range states are never sent to the creative.
        if (state >= 0 && state < STATE_NAMES.length) {
            webView.evaluateJavascript("window.mraidState='" + STATE_NAMES[state] + "';", null);
        }
    }

    public void notifyReady() {
        webView.evaluateJavascript("window.mraidReady=true;", null);
    }

    /**
     * Resumes the WebView's timers and media.
     */
    public void startPlayback() {
        playPending = false;
        webView.onResume();
    }
}
