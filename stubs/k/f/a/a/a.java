// Stand-in for an app-update checker library (k.f.a.a, obfuscated), which no registry here serves:
// the check's listener: posts a notification when the latest version is newer than the installed one.
package k.f.a.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class a {
    private static final String CHANNEL = "app_update";
    private final b updater;

    public a(b updater) {
        this.updater = updater;
    }

    /** Called with the latest version found, or null when the check failed. */
    public void a(String latestVersion) {
        Context context = updater.a;
        String installed = i_2.installedVersion(context);
        if (latestVersion == null || installed == null || compare(latestVersion, installed) <= 0) return;
        if (updater.c_3 != k.f.a.a.l.b.NOTIFICATION) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Updates", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Update available")
                .setContentText("Version " + latestVersion + " is available.")
                .setAutoCancel(true);
        manager.notify(CHANNEL.hashCode(), builder.build());
    }

    /** Compares dotted version strings number by number. */
    static int compare(String x, String y) {
        String[] p = x.split("\\."), q = y.split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            int u = i < p.length ? number(p[i]) : 0, v = i < q.length ? number(q[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
