/*
 * Tests MainActivity's main screen and provides the static helpers the other app.ui tests import:
 * v, tap, text, profile, install and connectB, which all act on MainActivity.mainInstance. The
 * connect button's label and color follow ProxyService states for type B and VpnStateService
 * states for type A. A tap builds a Profile from the current server and starts the matching
 * service, and a second tap stops it. The rate prompt appears after a disconnect from a session
 * longer than ten minutes, unless it was answered with never or yes, or with later less than a day
 * ago.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.strongswan.android.logic.StrongSwanApplication.*;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.ProxyService;
import com.github.shadowsocks.database.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService;

import app.list.ServerInfo;

/** The main screen, connect / disconnect, the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    static final int BUTTON = R.id.main_connect_button;

    /**
     * Looks views up on the current main activity, so it works only after Host.launch.
     */
    static <T extends View> T v(int id) { return MainActivity.mainInstance.findViewById(id); }

    /**
     * Runs posted tasks after the click, so callers see the click's immediate effects on the UI.
     */
    static void tap(int id) { v(id).performClick(); Host.advance(0); }

    static String text(int id) { return ((TextView) v(id)).getText().toString(); }

    /**
     * The Profile that Core currently holds, set by a connect tap.
     */
    static Profile profile() { return Core.INSTANCE.getCurrentProfile(); }

    /**
     * Registers a bare package with the shadow package manager so the apps screen and per-app
     * routing can see it.
     */
    static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** Taps connect on type B and lets the proxy come up. */
    static void connectB() {
        // The tap queues the proxy start, deliverStarts hands it to the service, and 500 ms takes
        // the state from Connecting to Connected.
        tap(BUTTON);
        Host.deliverStarts();
        Host.advance(500);
    }

    /**
     * Checks the connect button's label and text color together.
     */
    static void button(String text, int color) {
        assertEquals(text, text(BUTTON));
        assertEquals(MainActivity.mainInstance.getColor(color), ((TextView) v(BUTTON)).getCurrentTextColor());
    }

    @Test
    public void showsServerAndPaintsButtonFromTheProxyState() throws Exception {
        MainActivity a = Host.launch();
        ServerInfo s = getCurrentCountry();
        assertEquals(s.name + "\n" + s.description, text(R.id.main_connect_button_text));
        // Both arrays are indexed by State.ordinal, so they follow the five states in declaration
        // order; ordinal 2 shows Connected in green.
        int[] colors = {R.color.disconnect, R.color.warning_text, R.color.material_green_700, R.color.disconnect, R.color.disconnect};
        String[] texts = {"Connect", "Connecting…", "Connected", "Connect", "Connect"};
        for (ProxyService.State state : ProxyService.State.values()) {
            // States are pushed straight into proxyCallback, without a running service.
            a.proxyCallback.stateChanged(state, null);
            Host.advance(0);
            button(texts[state.ordinal()], colors[state.ordinal()]);
        }
    }

    @Test
    public void typeAPaintsFromTheStrongSwanStateNotTheProxy() throws Exception {
        MainActivity a = Host.launch();
        // The proxy is reported Connected first, so the Connect label below shows type A ignores
        // it.
        a.proxyCallback.stateChanged(ProxyService.State.Connected, null);
        setCurrentType("A");
        // Binding the VPN service by hand gives the activity a state to paint from.
        a.vpnServiceConnection.onServiceConnected(null, Host.vpn.onBind(null));
        Host.advance(0);
        button("Connect", R.color.disconnect);
        // Connecting is shown at once and Connected after 500 ms.
        Host.vpn.connect("h", "u", "p");
        Host.advance(0);
        button("Connecting…", R.color.warning_text);
        Host.advance(500);
        button("Connected", R.color.material_green_700);
        Host.vpn.disconnect();
        Host.advance(0);
        button("Connect", R.color.disconnect);
    }

    @Test
    public void tapConnectsTypeBWithTheServersProfileAndSecondTapStops() throws Exception {
        Host.launch();
        String c = getCurrentCountry().countryCode;
        tap(BUTTON);
        Profile p = profile();
        assertEquals(getCurrentCountry().name, p.getName());
        // Host, port, password and method come from the server's type B fields; in the list the
        // tests load, hosts are named after the country code with "-b.vpn.test".
        assertEquals(c + "-b.vpn.test", p.getHost());
        assertEquals(8388, p.getRemotePort());
        assertEquals("pw-" + c + "-b", p.getPassword());
        assertEquals("chacha20-ietf-poly1305", p.getMethod());
        Host.deliverStarts();
        Host.advance(0);
        assertEquals("Connecting…", text(BUTTON));
        Host.advance(500);
        assertEquals("Connected", text(BUTTON));
        tap(BUTTON);
        // Stopping also needs up to 500 ms before the state reads Stopped.
        Host.advance(500);
        assertEquals(ProxyService.State.Stopped, Host.proxy.getState());
        assertEquals("Connect", text(BUTTON));
    }

    @Test
    public void typeAConnectsThroughStrongSwanAfterSwitching() throws Exception {
        MainActivity a = Host.launch();
        tap(R.id.main_button_connection);
        tap(R.id.switch_type_a);
        // Leaving the connection screen returns to Main before the tap.
        a.onBackPressed();
        Host.advance(0);
        tap(BUTTON);
        // A type A start needs no deliverStarts; the VPN is connecting right after the tap.
        assertEquals(VpnStateService.State.CONNECTING, Host.vpn.getState());
        Host.advance(500);
        assertEquals("Connected", text(BUTTON));
        tap(BUTTON);
        Host.advance(500);
        assertEquals(VpnStateService.State.DISABLED, Host.vpn.getState());
        assertEquals("Connect", text(BUTTON));
    }

    @Test
    public void perAppRoutingGoesIntoTheProfileOnlyWhenNotRoutingAll() throws Exception {
        install("com.example.mail");
        install("com.example.maps");
        Host.launch();
        // mail is selected, but RoutePrefs "all" is still true, so the profile proxies every app.
        AppsPrefs.edit().putBoolean("com.example.mail", true).commit();
        tap(BUTTON);
        assertFalse(profile().getProxyApps());
        assertEquals("", profile().getIndividual());
        // Resets the stored state so the next tap connects rather than disconnects.
        setConnectState(false);
        RoutePrefs.edit().putBoolean("all", false).commit();
        tap(BUTTON);
        assertTrue(profile().getProxyApps());
        assertEquals("com.example.mail\n", profile().getIndividual());
        setConnectState(false);
        // Routing all is off but no app is selected, so per-app proxying stays off.
        AppsPrefs.edit().clear().commit();
        tap(BUTTON);
        assertFalse(profile().getProxyApps());
    }

    @Test
    public void noServerAndOfflineToastsStartNothing() throws Exception {
        MainActivity a = Host.launch();
        // With no profile and no current server, the tap reports the missing list.
        Core.INSTANCE.setCurrentProfile(null);
        setCurrentCountry(null);
        tap(BUTTON);
        assertEquals(a.getString(R.string.error_servers_list), ShadowToast.getTextOfLatestToast());
        // A current server is set again before the offline case is tried.
        Host.await(() -> getCurrentCountry() != null);
        // A null active network puts the app in its offline case.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(BUTTON);
        assertEquals(a.getString(R.string.error_connection_status), ShadowToast.getTextOfLatestToast());
        // Neither tap created a profile or marked the state connected.
        assertNull(profile());
        assertFalse(getConnectState());
    }

    /** Connects, backdates the session's start by min minutes, disconnects: is the prompt shown? */
    static boolean promptAfter(int min) {
        connectB();
        // Backdates the session start by min minutes; at 10 the prompt stays hidden and at 11 it
        // shows, so the limit is more than ten minutes.
        setConnectionTime(System.currentTimeMillis() - min * 60_000L);
        tap(BUTTON);
        Host.advance(500);
        return v(R.id.rate_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ratePromptAfterTenMinutesAndLaterWaitsADay() throws Exception {
        Host.launch();
        assertFalse(promptAfter(10));
        assertTrue(promptAfter(11));
        tap(R.id.rate_button_later);
        assertFalse(v(R.id.rate_layout).isShown());
        assertTrue(ratePrefs.getBoolean("later", false));
        // Right after later, a qualifying session does not bring the prompt back.
        assertFalse(promptAfter(11));
        // later stores a timestamp: 24 hours after it the prompt stays off, after 25 it returns.
        ratePrefs.edit().putLong("later_ts", System.currentTimeMillis() - 24 * 3600_000L).commit();
        assertFalse(promptAfter(11));
        ratePrefs.edit().putLong("later_ts", System.currentTimeMillis() - 25 * 3600_000L).commit();
        assertTrue(promptAfter(11));
        // never hides the prompt for good.
        tap(R.id.rate_button_never);
        assertFalse(v(R.id.rate_layout).isShown());
        assertTrue(ratePrefs.getBoolean("never", false));
        assertFalse(promptAfter(11));
    }

    @Test
    public void rateYesOpensTheStoreAndEndsThePrompt() throws Exception {
        MainActivity a = Host.launch();
        assertTrue(promptAfter(11));
        // Clears earlier started activities so the next one is the store Intent.
        shadowOf(a).clearNextStartedActivities();
        tap(R.id.rate_button_yes);
        assertTrue(ratePrefs.getBoolean("yes", false));
        assertEquals("market://details?id=com.ant.vpn", shadowOf(a).getNextStartedActivity().getDataString());
        // After yes the prompt does not return.
        assertFalse(promptAfter(11));
    }
}
