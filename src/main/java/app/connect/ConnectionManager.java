/*
 * Starts a connection to the server selected in StrongSwanApplication, choosing the path by the
 * current type. Type "A" hands off to MainActivity.startVpn. Type "B" builds a Shadowsocks Profile
 * from the selected ServerInfo, stores it through ProfileManager, switches Core to it and starts
 * the service. For type B an already connected state only reapplies the proxy profile, and showAd
 * defers the start to InterstitialManager through MainActivity.vpnStartPending. A missing server
 * selection triggers a list refresh and a toast, and an offline device gets a toast after the type
 * handling.
 */
package app.connect;

import android.util.Log;
import android.widget.Toast;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.cipher.Encrypt;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

import app.list.AppInfo;
import app.list.ServerInfo;
import app.ads.InterstitialManager;
import app.ads.core.NetworkHelper;

import java.sql.SQLException;
import java.util.List;

import org.strongswan.android.logic.StrongSwanApplication;

public class ConnectionManager {
    /**
     * showAd true for type B shows an interstitial first and starts the connection later, from
     * the ad callbacks.
     */
    public void connect(Boolean showAd){
        // With no server selected, a fresh list is requested and nothing else runs.
        if (StrongSwanApplication.getCurrentCountry() == null){
            StrongSwanApplication.UpdateList();
            Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_servers_list), Toast.LENGTH_SHORT).show();
            return;
        }

        // Types are compared as exact strings. Any other value skips both branches, and only the
        // offline check at the end runs.
        if (StrongSwanApplication.getCurrentType().equals("A")){
            MainActivity.mainInstance.startVpn(showAd);
        }
        if (StrongSwanApplication.getCurrentType().equals("B")){
            MainActivity mainActivity = MainActivity.mainInstance;
            ServerInfo currentCountry = StrongSwanApplication.getCurrentCountry();
            // Offline type B does nothing here; the check at the end shows the toast.
            if (NetworkHelper.isOnline(StrongSwanApplication.getContext())){
                if (StrongSwanApplication.getConnectState()){
                    mainActivity.applyProxyProfile();
                } else if (showAd){
                    // Show the interstitial first; the connection starts when it is closed
                    mainActivity.vpnStartPending = true;
                    InterstitialManager.showAd();
                } else {
                    InterstitialManager.loadAd();
                    // The connected state is set before the profile is built, so the ad listener
                    // and later calls see it as connected from this point on.
                    StrongSwanApplication.setConnectState(true);
                    Profile profile = new Profile();
                    // Per-app routing applies only when the "all" route preference is false. With
                    // its default of true, no app list is set on the profile.
                    if (!StrongSwanApplication.RoutePrefs.getBoolean("all", true)){
                        List<AppInfo> apps = AppInfo.getEnabledApps();
                        // Per-app mode with no enabled apps turns the per-app proxy list off
                        // instead of sending an empty list.
                        if (apps.size() < 1){
                            try {
                                profile.setProxyApps(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // One package name per line
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < apps.size(); i++){
                                try {
                                    builder.append(apps.get(i).packageName);
                                    builder.append('\n');
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Example: enabled apps a.b and c.d give "a.b\nc.d\n", with a trailing
                            // newline.
                            profile.setIndividual(builder.toString());
                            profile.setProxyApps(true);
                        }
                    }
                    profile.setPlugin("v2ray-plugin;tls;host=proxy.example;loglevel=none");
                    // The id is always 1. The id passed to switchProfile is taken from the profile
                    // that createProfile returns.
                    profile.setId(1L);
                    profile.setName(currentCountry.name);
                    profile.setHost(currentCountry.hostname);
                    profile.setRemotePort(currentCountry.port);
                    // The password is held encoded in ServerInfo and is decoded with the app
                    // Context before use.
                    profile.setPassword(Encrypt.decode(StrongSwanApplication.getContext(), currentCountry.password));
                    profile.setMethod(currentCountry.method);
                    profile.setRemoteDns("1.1.1.1");
                    profile.setDirty(true);
                    Log.d("PROF", profile.getName());
                    // A database failure is only logged; startService below still runs, with
                    // whatever profile Core already had selected.
                    try {
                        Profile created = ProfileManager.INSTANCE.createProfile(profile);
                        Core.INSTANCE.switchProfile(created.getId());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    Core.INSTANCE.startService();
                }
            }
        }

        // This check runs for every type, so an offline device gets this toast on type A as well.
        if (!NetworkHelper.isOnline(StrongSwanApplication.getContext())){
            Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_connection_status), Toast.LENGTH_SHORT).show();
        }

    }
}
