// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// the SDK entry point. No network: every request fills at once with a placeholder ad.
package app.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a {
    static Context context;
    static n_2 rewardListener;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean a(Context ctx, h options, String appId, String... zoneIds) {
        context = ctx;
        return true;
    }

    public static boolean a(n_2 listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean a(String zoneId, m_2 listener, c options) {
        if (listener == null) return false;
        l_2 ad = new l_2(zoneId, listener, options);
        i.a.a.b.a.b.c().b().b_4.put(ad.f, ad);
        MAIN.post(() -> listener.e(ad));
        return true;
    }

    public static boolean a(String zoneId, g listener, d_2 size) {
        if (listener == null || context == null) return false;
        MAIN.post(() -> listener.a(new f(context, zoneId, size)));
        return true;
    }
}
