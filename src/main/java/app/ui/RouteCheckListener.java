/*
 * Handles the route-all-apps checkbox on AppsFragment. It stores the state as "all" in RoutePrefs,
 * dims or restores the app list, and swaps the adapter's click handler so rows can be toggled only
 * when the box is unchecked. Each change marks the fragment changed, which triggers its reconnect
 * on destroy.
 */
package app.ui;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.util.AppUtils;

import org.strongswan.android.logic.StrongSwanApplication;

public class RouteCheckListener implements CompoundButton.OnCheckedChangeListener{
    public final AppsFragment fragment;
    public final CheckBox checkBox;

    public RouteCheckListener(AppsFragment appsFragment, CheckBox cb){
        fragment = appsFragment;
        checkBox = cb;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.changed = true;
        // Reads the stored checkBox rather than isChecked. AppsFragment attaches this listener to
        // that same box, so both give the same value.
        if(checkBox.isChecked()){
            Log.d("ROUTE", "TRUE");
            AppUtils.putBooleanPref(StrongSwanApplication.RoutePrefs, "all", true);
            fragment.appList.setAlpha(0.5f);
            fragment.adapter.listener = new NoOpAppListener(fragment);
            fragment.appList.setClickable(false);
        }else {
            Log.d("ROUTE", "FALSE");
            AppUtils.putBooleanPref(StrongSwanApplication.RoutePrefs, "all", false);
            fragment.appList.setAlpha(1.0f);
            fragment.adapter.listener = new AppToggleListener(fragment);
            fragment.appList.setClickable(true);
        }

    }
}
