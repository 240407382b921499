// Stand-in for an app-update checker library (k.f.a.a, obfuscated), which no registry here serves:
// the check task. No network: the store reports the installed version as the latest.
package k.f.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

public class i_2 extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final a listener;

    public i_2(Context context, boolean fromUtils, k.f.a.a.l.d_2 source, String url, a listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return i_2.installedVersion(context);
    }

    @Override
    protected void onPostExecute(String latestVersion) {
        if (listener != null) listener.a(latestVersion);
    }

    static String installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
