package app.ads.core.useragent;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syleto.sdk.Mediation;

import d.a0.c.i_2;
import d.a0.c.u;

/**
 * Reads the default WebView user agent and stores it in holder.a.
 */
public final class UserAgentTask implements Runnable {

    public final u holder;

    public UserAgentTask(u holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        u target = this.holder;
        // Creating a WebView needs a live activity and has to happen on the UI thread.
        WebSettings settings = new WebView(Mediation.INSTANCE.getActivity()).getSettings();
        i_2.a(settings, "WebView(Mediation.getActivity()).settings");
        target.a = settings.getUserAgentString();
    }
}
