package com.ant.vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cipher.Encrypt;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.ProxyService;
import com.syleto.sdk.BannerAd;
import com.syleto.sdk.Mediation;

import app.ads.InterstitialManager;
import app.connect.ConnectionManager;
import app.list.ServerInfo;
import app.ui.HelpFragment;
import app.ui.MainFragment;
import app.ui.SplashFragment;

import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.VpnStateService;

/**
 * The one activity: it hosts the screens in mainFrame, starting with the splash, binds the engine
 * of the current connection type (A = strongSwan, B = shadowsocks) and keeps the app's connect
 * state true to what that engine reports.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These are set in onCreate so other classes can reach this activity. currentActivity is set
     * again on every resume.
     */
    public static MainActivity mainInstance;
    public static Activity currentActivity;

    /** Built when the main screen first attaches, after the splash has registered the networks. */
    public BannerAd bannerAd;

    public VpnStateService vpnService;
    /**
     * This stays Idle until the proxy reports. Only proxyCallback and stopShadowsocksService
     * change it.
     */
    public ProxyService.State serviceState = ProxyService.State.Idle;
    /**
     * Proxy callbacks are posted here, so the state fields and the connect button change on the
     * main thread whatever thread the callback fires on.
     */
    public Handler proxyHandler = new Handler(Looper.getMainLooper());
    public boolean isConnected;
    /** A connection waiting for the interstitial to close. */
    public boolean vpnStartPending;

    /**
     * CONNECTING counts as active but not as connected, so the session time only starts once the
     * state is CONNECTED.
     */
    public final VpnStateService.VpnStateListener vpnStateListener = new VpnStateService.VpnStateListener() {
        @Override
        public void stateChanged() {
            VpnStateService.State state = vpnService.getState();
            engineStateChanged(state == VpnStateService.State.CONNECTED,
                    state == VpnStateService.State.CONNECTING || state == VpnStateService.State.CONNECTED);
        }
    };

    public final ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = ((VpnStateService.LocalBinder) service).getService();
            vpnService.registerListener(vpnStateListener);
            // This applies the engine's current state at once, without waiting for the next
            // change.
            vpnStateListener.stateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once this is cleared, startVpn and stopVpnService skip the engine until it is bound
            // again.
            vpnService = null;
        }
    };

    public final ProxyService.Callback proxyCallback = (state, profileName) -> proxyHandler.post(() -> {
        serviceState = state;
        engineStateChanged(state == ProxyService.State.Connected,
                state == ProxyService.State.Connecting || state == ProxyService.State.Connected);
    });

    public final ServiceConnection proxyServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((ProxyService.LocalBinder) service).getService().registerCallback(proxyCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInstance = this;
        currentActivity = this;
        setContentView(R.layout.activity_main);
        // This is registered before the splash is committed, so the first MainFragment that
        // attaches builds the banner, and only once.
        getSupportFragmentManager().addFragmentOnAttachListener((manager, fragment) -> {
            if (bannerAd == null && fragment instanceof MainFragment) bannerAd = new BannerAd();
        });
        // onDestroy picks the connection to unbind with the same test, so the current type must
        // not change while this activity lives.
        if (StrongSwanApplication.getCurrentType().equals("A")) {
            bindService(new Intent(this, VpnStateService.class), vpnServiceConnection, BIND_AUTO_CREATE);
        } else {
            bindProxyService();
        }
        // On recreation the fragment manager restores the shown screen, so the splash is only
        // added on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, new SplashFragment(), "Splash").commit();
        }
    }

    public void bindProxyService() {
        bindService(new Intent(this, ProxyService.class), proxyServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Connects the current server through strongSwan. With showAd the interstitial comes first and
     * InterstitialManager starts the connection when it closes.
     */
    public void startVpn(boolean showAd) {
        if (showAd) {
            // Returns before touching the engine; the pending flag is what makes
            // InterstitialManager call back with showAd false.
            vpnStartPending = true;
            InterstitialManager.showAd();
            return;
        }
        // Without a bound state service the call does nothing, and no ad is loaded either.
        if (vpnService == null) return;
        InterstitialManager.loadAd();
        ServerInfo server = StrongSwanApplication.getCurrentCountry();
        // The stored password is decoded only here, just before it is handed to the engine.
        vpnService.connect(server.hostname, server.user, Encrypt.decode(this, server.password));
    }

    /**
     * With fromUser false the caller is about to drop the engine's binding or restart it, so the
     * stopped state is taken at once instead of waiting for the engine's report.
     */
    public void stopVpnService(boolean fromUser) {
        if (vpnService != null) vpnService.disconnect();
        // With fromUser true, the state is left to the engine's own report.
        if (!fromUser) engineStateChanged(false, false);
    }

    public void stopShadowsocksService(boolean fromUser) {
        Core.INSTANCE.stopService();
        if (!fromUser) {
            serviceState = ProxyService.State.Stopped;
            engineStateChanged(false, false);
        }
    }

    /** Applies the current server and routing to the running proxy: a new profile, switched to. */
    public void applyProxyProfile() {
        StrongSwanApplication.setConnectState(false);
        new ConnectionManager().connect(false);
    }

    /**
     * connecting counts as connected for the connect state, so a tap cancels it; the session's
     * start time is kept while connected, for the rate prompt.
     */
    void engineStateChanged(boolean connected, boolean active) {
        // Worked sequence: connecting gives (false, true), so the time stays 0. The first
        // connected report sets it to now, later reports keep it, and any stop resets it to 0.
        isConnected = connected;
        StrongSwanApplication.setConnectState(active);
        if (!active) StrongSwanApplication.setConnectionTime(0);
        else if (connected && StrongSwanApplication.getConnectionTime() == 0)
            StrongSwanApplication.setConnectionTime(System.currentTimeMillis());
        // The button is repainted only when the main screen is shown and has its view; other
        // screens are left alone.
        Fragment main = getSupportFragmentManager().findFragmentByTag("Main");
        if (main instanceof MainFragment && main.getView() != null) ((MainFragment) main).paintConnectButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only menu item, so any selection opens help.
        menu.add(R.string.menu_help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showScreen(new HelpFragment(), "Help");
        return true;
    }

    void showScreen(Fragment fragment, String tag) {
        // This allows replacing the screen after the state has been saved, without throwing. Such
        // a change may be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, fragment, tag).commitAllowingStateLoss();
    }

    /** Back from another screen returns to the main one. */
    @Override
    public void onBackPressed() {
        // Mediation sees every back press first, even one that leaves the activity.
        Mediation.INSTANCE.onBackPressed();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        // From the splash or the main screen, back behaves as usual.
        if (current != null && !(current instanceof MainFragment) && !(current instanceof SplashFragment)) {
            showScreen(new MainFragment(), "Main");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Mediation.INSTANCE.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Mediation.INSTANCE.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        Mediation.INSTANCE.setActivity(this);
        Mediation.INSTANCE.onResume();
    }

    @Override
    protected void onPause() {
        // Mediation is told before super in pause, stop and destroy, and after super in start,
        // restart and resume.
        Mediation.INSTANCE.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Mediation.INSTANCE.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Mediation.INSTANCE.onDestroy();
        // The listener is removed before unbinding, so the engine keeps no reference to this
        // activity.
        if (vpnService != null) vpnService.unregisterListener(vpnStateListener);
        unbindService(StrongSwanApplication.getCurrentType().equals("A") ? vpnServiceConnection : proxyServiceConnection);
        super.onDestroy();
    }
}
