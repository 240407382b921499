/*
 * Click handler that ignores app list clicks. AppsFragment and RouteCheckListener install it while
 * all apps are routed, so rows cannot be toggled.
 */
package app.ui;

import android.view.View;

import app.list.AppInfo;
import app.list.AppListAdapter.AppItemClickListener;

public class NoOpAppListener implements AppItemClickListener {
    public NoOpAppListener(AppsFragment fragment){}

    @Override
    public void onItemClick(View view, AppInfo appInfo, int position) {
    }

}
