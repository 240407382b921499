/*
 * Handles the type B switch, mirroring TypeAListener. Turning it on records B as the only active
 * type, turns the A switch off and stops the VPN service. It then unbinds the VPN state connection
 * and binds the proxy service through MainActivity. Finally it sets the current type to "B" and
 * asks ServerListLoader for a random country. Turning it off while A is also off checks it again.
 */
package app.ui;

import android.widget.CompoundButton;

import com.ant.vpn.MainActivity;

import app.servers.ServerListLoader;
import app.util.AppUtils;

import org.strongswan.android.logic.StrongSwanApplication;

public class TypeBListener implements CompoundButton.OnCheckedChangeListener {
    public final ConnectionFragment connectionFragment;

    public TypeBListener(ConnectionFragment connectionFragment){
        this.connectionFragment = connectionFragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            connectionFragment.typeBActive = true;
            connectionFragment.typeAActive = false;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_a", false);
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_b", true);
            // This fires TypeAListener with false, which does nothing there because B is now
            // checked.
            connectionFragment.typeASwitch.setChecked(false);
            MainActivity.mainInstance.stopVpnService(false);
            MainActivity mainActivity = MainActivity.mainInstance;
            try {
                // unbindService throws if the connection is not bound; the catch lets the switch
                // to B continue.
                mainActivity.unbindService(mainActivity.vpnServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainActivity.mainInstance.bindProxyService();
            StrongSwanApplication.setCurrentType("B");
            ServerListLoader serverListLoader = new ServerListLoader();
            serverListLoader.pickRandomCountry();
        }else if(!connectionFragment.typeASwitch.isChecked()){
            connectionFragment.typeBActive = true;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_b", true);
            // Checking the switch again fires this listener with true, so the whole switch to B
            // runs again.
            connectionFragment.typeBSwitch.setChecked(true);
        }
    }
}
