package app.ads.core.useragent;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syleto.sdk.Mediation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Reads the default WebView user agent and stores it in holder.element.
 */
public final class UserAgentTask implements Runnable {

    public final Ref.ObjectRef<String> holder;

    public UserAgentTask(Ref.ObjectRef<String> holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Ref.ObjectRef<String> target = this.holder;
        // Creating a WebView needs a live activity and has to happen on the UI thread.
        WebSettings settings = new WebView(Mediation.INSTANCE.getActivity()).getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "WebView(Mediation.getActivity()).settings");
        target.element = settings.getUserAgentString();
    }
}
