/*
 * Screen for choosing which apps go through the connection. It lists the installed apps and reads
 * the "all" flag from RoutePrefs to set the checkbox, dim the list and pick the row click handler.
 * Later checkbox toggles go to RouteCheckListener, and row clicks go to AppToggleListener or
 * NoOpAppListener. Those listeners set changed, and onDestroy then reconnects if a connection is
 * active, so the new routing is used.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import app.list.AppInfo;
import app.list.AppListAdapter;

import org.strongswan.android.logic.StrongSwanApplication;

public class AppsFragment extends Fragment {
    public AppListAdapter adapter;
    public RecyclerView appList;
    /**
     * Reset to false on each onCreateView. The listeners set it true on any edit, even one that is
     * undone later.
     */
    public Boolean changed;

    public AppsFragment(){}


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.mainInstance.setTitle(R.string.menu_apps);
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        changed = false;
        CheckBox route = view.findViewById(R.id.route_enabled);
        // The default of true means all apps are routed until the user unchecks the box.
        Boolean routeState = StrongSwanApplication.RoutePrefs.getBoolean("all", true);
        appList = view.findViewById(R.id.recyclerViewApps);
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setHasFixedSize(true);
        adapter = new AppListAdapter(getContext(), AppInfo.getInstalledApps());
        appList.setAdapter(adapter);

        if (routeState){
            route.setChecked(true);
            appList.setAlpha(0.5f);
            adapter.listener = new NoOpAppListener(this);
            appList.setClickable(false);
        }else {
            adapter.listener = new AppToggleListener(this);
            appList.setClickable(true);
        }

        // Attached after setChecked above, so the initial state does not fire the listener or mark
        // the screen changed.
        route.setOnCheckedChangeListener(new RouteCheckListener(this, route));

        return view;
    }

    @Override
    public void onDestroy() {
        // Reconnect so that changed routing settings take effect
        if (changed && MainActivity.mainInstance.isConnected){
            // With no server selected, the reconnect is skipped and a list refresh is requested
            // instead.
            if (StrongSwanApplication.getCurrentCountry() == null){
                StrongSwanApplication.UpdateList();
                Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_servers_list), Toast.LENGTH_SHORT).show();
            } else {
                if (StrongSwanApplication.getCurrentType().equals("A")){
                    // Type A restarts by stopping and then starting the VPN. Type B only reapplies
                    // the proxy profile.
                    MainActivity.mainInstance.stopVpnService(false);

                    MainActivity.mainInstance.startVpn(false);
                }
                if (StrongSwanApplication.getCurrentType().equals("B")){
                    MainActivity.mainInstance.applyProxyProfile();
                }
            }
        }
        super.onDestroy();
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
