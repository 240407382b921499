/*
 * Handles the type A switch. Turning it on records A as the only active type, turns the B switch
 * off and stops the proxy service. It then cancels proxyHandler work, unbinds the proxy connection
 * and binds VpnStateService. Finally it sets the current type to "A" and asks ServerListLoader for
 * a random country. Turning it off while B is also off turns it back on, so one type is always
 * selected.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.ant.vpn.MainActivity;

import app.servers.ServerListLoader;
import app.util.AppUtils;

import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.VpnStateService;

public class TypeAListener implements CompoundButton.OnCheckedChangeListener{
    public final ConnectionFragment connectionFragment;

    public TypeAListener(ConnectionFragment connectionFragment){
        this.connectionFragment = connectionFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            connectionFragment.typeAActive = true;
            connectionFragment.typeBActive = false;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_b", false);
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_a", true);
            // This fires TypeBListener with false, which does nothing there because A is now
            // checked.
            connectionFragment.typeBSwitch.setChecked(false);
            MainActivity.mainInstance.stopShadowsocksService(false);
            // Leave the proxy service and bind the strongSwan state service
            MainActivity mainActivity = MainActivity.mainInstance;
            try {
                mainActivity.proxyHandler.removeCallbacksAndMessages(null);
                // unbindService throws if the connection is not bound; the catch lets the switch
                // to A continue.
                mainActivity.unbindService(mainActivity.proxyServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainActivity.bindService(new Intent(mainActivity, VpnStateService.class), mainActivity.vpnServiceConnection, Context.BIND_AUTO_CREATE);
            StrongSwanApplication.setCurrentType("A");
            ServerListLoader serverListLoader = new ServerListLoader();
            serverListLoader.pickRandomCountry();
        }else if (!connectionFragment.typeBSwitch.isChecked()){
            connectionFragment.typeAActive = true;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_a", true);
            // Checking the switch again fires this listener with true, which runs the full switch
            // to A above.
            connectionFragment.typeASwitch.setChecked(true);
        }
    }
}
