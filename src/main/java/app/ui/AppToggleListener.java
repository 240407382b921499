/*
 * Click handler for the app list while per-app routing is on. Each click flips the app's flag in
 * AppsPrefs, keyed by package name, and repaints the row highlight to match. It also marks the
 * owning AppsFragment as changed, so that fragment reconnects when destroyed.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.ant.vpn.R;
import com.google.android.material.snackbar.Snackbar;

import app.list.AppInfo;
import app.list.AppListAdapter.AppItemClickListener;

import org.strongswan.android.logic.StrongSwanApplication;

public class AppToggleListener implements AppItemClickListener {
    public final AppsFragment fragment;

    public AppToggleListener(AppsFragment appsFragment){
        fragment = appsFragment;
    }

    @Override
    public void onItemClick(View view, AppInfo appInfo, int position) {
        fragment.changed = true;
        Snackbar.make(view, appInfo.label, Snackbar.LENGTH_SHORT).show();
        LinearLayout lytParent = view.findViewById(R.id.lyt_parent);
        // Missing keys read as false, so the first click on an app enables it.
        boolean selected = StrongSwanApplication.AppsPrefs.getBoolean(appInfo.packageName, false);
        if (selected){
            StrongSwanApplication.AppsPrefs.edit().putBoolean(appInfo.packageName, false).apply();
            // Resource 0 clears the background, which removes the highlight.
            lytParent.setBackgroundResource(0);
        }else {
            StrongSwanApplication.AppsPrefs.edit().putBoolean(appInfo.packageName, true).apply();
            lytParent.setBackgroundColor(fragment.getResources().getColor(R.color.enable_app));
        }
    }

}
