/*
 * Collects installed apps for a per-app settings list and seeds a second preference store with
 * package names to disable. getInstalledApps asks the PackageManager for every package and keeps
 * user apps plus two named packages, leaving out this app. It reads each kept app's enabled flag
 * from AppsPrefs by package name, and getEnabledApps filters that list by the same flag.
 * refreshDisabledApps adds names from the exclude.json asset, and package names containing torrent
 * spellings, to AppsDisablePrefs, writing only keys that are not already there.
 */
package app.list;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.strongswan.android.logic.StrongSwanApplication;

public class AppInfo {
    public String label;
    public Drawable icon;
    public String packageName;
    /**
     * Boxed flag read from AppsPrefs under the package name; false when no entry exists.
     */
    public Boolean enabled;

    public AppInfo(String label, Drawable icon, Boolean enabled, String packageName) {
        this.label = label;
        this.icon = icon;
        this.enabled = enabled;
        this.packageName = packageName;
    }
    public static List<app.list.AppInfo> getInstalledApps() {
        List<app.list.AppInfo> res = new ArrayList<>();
        // Each package kept below also loads a label and icon through the PackageManager, so the
        // cost of this call grows with the number of installed packages.
        List<PackageInfo> packs = StrongSwanApplication.getContext().getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            // user apps, plus Chrome and YouTube even when they are system apps
            if ((!p.applicationInfo.packageName.equals(StrongSwanApplication.getContext().getPackageName())) && (Arrays.asList("com.android.chrome", "com.google.android.youtube").contains(p.applicationInfo.packageName) || ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)))
            {
                String newLabel = p.applicationInfo.loadLabel(StrongSwanApplication.getContext().getPackageManager()).toString();
                Drawable newIcon = p.applicationInfo.loadIcon(StrongSwanApplication.getContext().getPackageManager());
                String packageName = p.applicationInfo.packageName;
                Boolean isEnabled = StrongSwanApplication.AppsPrefs.getBoolean(newLabel, false);
                Log.d(newLabel, String.valueOf(isEnabled));
                // Keyed by package name with a default of false, so an app never stored in
                // AppsPrefs starts disabled.
                Boolean enabled = StrongSwanApplication.AppsPrefs.getBoolean(packageName, false);
                res.add(new AppInfo(newLabel, newIcon, enabled, packageName));
            }
        }
        return res;
    }

    public static List<AppInfo> getEnabledApps() {
        // Builds the full list again, labels and icons included, on every call.
        List<AppInfo> installedApps = app.list.AppInfo.getInstalledApps();
        List<AppInfo> res = new ArrayList<>();
        for(int i=0;i<installedApps.size(); i++){
            String packageName = installedApps.get(i).packageName;
            // Reads the same AppsPrefs entry as getInstalledApps, so it agrees with the stored
            // enabled field unless the preference changes between the two reads.
            Boolean isEnabled = StrongSwanApplication.AppsPrefs.getBoolean(packageName, false);
            if(isEnabled) {
                res.add(new AppInfo(installedApps.get(i).label, installedApps.get(i).icon, installedApps.get(i).enabled, installedApps.get(i).packageName));
            }
        }
        return res;
    }

    public static void refreshDisabledApps() {
        Log.d("UPD","START START START");
        List<String> disableApp = new ArrayList<>();
        String json;
        try {
            InputStream is = StrongSwanApplication.getContext().getAssets().open("exclude.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing or unreadable asset falls back to an empty array, leaving only the package
            // scan below to add entries.
            json = "[]";
        }
        try {
            JSONArray appData = new JSONArray(json);
            for (int i = 0; i < appData.length(); i++) {
                // Each element must be a JSON string for the cast to succeed; a JSONException ends
                // the loop but keeps the names already added.
                disableApp.add((String) appData.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < disableApp.size();i++) {
            // Existing keys are skipped, so a value already stored for a name is never overwritten
            // with the empty string.
            boolean contains = StrongSwanApplication.AppsDisablePrefs.contains(disableApp.get(i));
            if(!contains) {
                StrongSwanApplication.AppsDisablePrefs.edit().putString(disableApp.get(i), "").apply();
            }
        }

        List<PackageInfo> packs = StrongSwanApplication.getContext().getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            Log.d("PACKS", p.applicationInfo.packageName);
            // A case-sensitive substring match: com.example.torrentapp matches,
            // com.example.Torrent does not.
            if(p.applicationInfo.packageName.contains("torrent")) {
                Log.d("TORRENT", p.applicationInfo.packageName);
                if(!StrongSwanApplication.AppsDisablePrefs.contains(p.applicationInfo.packageName)) {
                    Log.d("NEW TOR", p.applicationInfo.packageName);
                    StrongSwanApplication.AppsDisablePrefs.edit().putString(p.applicationInfo.packageName, "").apply();
                }
            }
            // Applies the same add-if-absent rule to names containing the spelling torent.
            if(p.applicationInfo.packageName.contains("torent") && !StrongSwanApplication.AppsDisablePrefs.contains(p.applicationInfo.packageName)) {
                StrongSwanApplication.AppsDisablePrefs.edit().putString(p.applicationInfo.packageName, "").apply();
            }
        }
    }

}
