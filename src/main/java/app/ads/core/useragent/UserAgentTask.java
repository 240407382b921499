/*
 * The caller runs this task and then reads holder.element. It creates a WebView, so it must run on
 * the main thread, where WebView must be created and used.
 */
package app.ads.core.useragent;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syleto.sdk.Mediation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Reads the default WebView user agent, stores it in holder.element and in the SDK settings.
 */
public final class UserAgentTask implements Runnable {

    public final Ref.ObjectRef<String> holder;

    public UserAgentTask(Ref.ObjectRef<String> holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // A throwaway WebView is built on the Mediation activity only to read its default
        // settings.
        WebSettings settings = new WebView(Mediation.INSTANCE.getActivity()).getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "WebView(Mediation.getActivity()).settings");
        // The value goes into the holder first, then is saved under the user-agent key in private
        // preferences; apply writes to disk asynchronously.
        this.holder.element = settings.getUserAgentString();
        Mediation.INSTANCE.getContext().getSharedPreferences("SyleTo_sdk_settings", Context.MODE_PRIVATE).edit().putString("user-agent", this.holder.element).apply();
    }
}
