/*
 * Covers the connection type screen, whose switches for type A and type B exclude each other and
 * are stored in ConnType. Switching to A sets the current type, binds the VPN service as
 * vpnService, unbinds proxyServiceConnection and picks the current server from list A. Tapping a
 * switch that is on does not turn it off, and when both stored flags are false the screen falls
 * back to B.
 */
package app.ui;

import static app.ui.MainFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.strongswan.android.logic.StrongSwanApplication.*;

import android.widget.Checkable;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connection type screen. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFragmentTest {
    static boolean on(int id) { return ((Checkable) v(id)).isChecked(); }

    @Test
    public void switchingToAStoresItBindsStrongSwanAndPicksFromListA() throws Exception {
        MainActivity a = Host.launch();
        tap(R.id.main_button_connection);
        assertEquals("Connection type", a.getTitle());
        assertTrue(on(R.id.switch_type_b));
        assertFalse(on(R.id.switch_type_a));
        // Turning A on switches B off in the same step.
        tap(R.id.switch_type_a);
        assertFalse(on(R.id.switch_type_b));
        assertTrue(ConnType.getBoolean("type_a", false));
        assertFalse(ConnType.getBoolean("type_b", true));
        assertEquals("A", getCurrentType());
        assertSame(Host.vpn, a.vpnService);
        // The unbound connections show the proxy service was released when A took over.
        assertTrue(shadowOf(a.getApplication()).getUnboundServiceConnections().contains(a.proxyServiceConnection));
        assertTrue(getListA().contains(getCurrentCountry()));
    }

    @Test
    public void oneTypeStaysOn() throws Exception {
        MainActivity a = Host.launch();
        tap(R.id.main_button_connection);
        // Tapping the switch that is already on leaves it on.
        tap(R.id.switch_type_b);
        assertTrue(on(R.id.switch_type_b));
        assertEquals("B", getCurrentType());
        tap(R.id.switch_type_a);
        // The second tap hits A while it is on, so it stays on.
        tap(R.id.switch_type_a);
        assertTrue(on(R.id.switch_type_a));
        assertTrue(ConnType.getBoolean("type_a", false));
        // Both flags are forced off in storage; reopening the screen must restore B on the switch
        // and in the preferences.
        ConnType.edit().putBoolean("type_a", false).putBoolean("type_b", false).commit();
        a.onBackPressed();
        Host.advance(0);
        tap(R.id.main_button_connection);
        assertTrue(on(R.id.switch_type_b));
        assertTrue(ConnType.getBoolean("type_b", false));
    }
}
