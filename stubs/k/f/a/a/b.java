// Stand-in for an app-update checker library (k.f.a.a, obfuscated), which no registry here serves:
// the updater's settings.
package k.f.a.a;

import android.content.Context;

public class b {
    public final Context a;
    /** How an update is shown. */
    public k.f.a.a.l.b c_3;
    /** Where the latest version comes from. */
    public k.f.a.a.l.d_2 d;
    /** The running check. */
    public i_2 n;

    public b(Context context) {
        a = context;
    }
}
