/*
 * Covers the apps screen opened from main_button_apps. It lists installed packages, and its
 * route_enabled checkbox mirrors the "all" flag in RoutePrefs. Tapping a row toggles that package
 * in AppsPrefs only once routing all is off. Leaving the screen during a type B connection
 * reconnects only if something changed, giving a new profile that proxies just the selected apps.
 */
package app.ui;

import static app.ui.MainFragmentTest.*;
import static org.junit.Assert.*;
import static org.strongswan.android.logic.StrongSwanApplication.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.github.shadowsocks.database.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The apps screen. */
@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {
    static final String MAIL = "com.example.mail";

    /**
     * The first laid-out row; only one package is installed in these tests.
     */
    static View row() { return ((RecyclerView) v(R.id.recyclerViewApps)).getChildAt(0); }

    @Test
    public void listsAppsAndTogglesThemOnlyWhenNotRoutingAll() throws Exception {
        // Installed before launch so the screen's package list includes it.
        install(MAIL);
        MainActivity a = Host.launch();
        tap(R.id.main_button_apps);
        assertEquals("Apps", a.getTitle());
        assertEquals(1, ((RecyclerView) v(R.id.recyclerViewApps)).getChildCount());
        assertEquals(MAIL, ((android.widget.TextView) row().findViewById(R.id.description)).getText().toString());
        assertTrue(((android.widget.CheckBox) v(R.id.route_enabled)).isChecked());
        row().performClick();
        // While routing all, a row tap stores nothing.
        assertFalse(AppsPrefs.contains(MAIL));
        tap(R.id.route_enabled);
        assertFalse(RoutePrefs.getBoolean("all", true));
        row().performClick();
        assertTrue(AppsPrefs.getBoolean(MAIL, false));
        // An enabled app's row is painted with the enable_app color.
        assertEquals(a.getColor(R.color.enable_app), ((ColorDrawable) row().getBackground()).getColor());
        row().performClick();
        assertFalse(AppsPrefs.getBoolean(MAIL, true));
    }

    @Test
    public void leavingAfterAChangeWhileConnectedReconnectsWithTheNewRouting() throws Exception {
        install(MAIL);
        MainActivity a = Host.launch();
        // A live type B connection is needed for leaving the screen to trigger a reconnect.
        connectB();
        Profile before = profile();
        tap(R.id.main_button_apps);
        a.onBackPressed();
        Host.advance(0);
        // Nothing changed, so the same profile object stays current.
        assertSame(before, profile());
        tap(R.id.main_button_apps);
        tap(R.id.route_enabled);
        row().performClick();
        a.onBackPressed();
        Host.advance(0);
        assertNotSame(before, profile());
        assertTrue(profile().getProxyApps());
        // Selected packages are written one per line, with a trailing newline.
        assertEquals(MAIL + "\n", profile().getIndividual());
    }
}
