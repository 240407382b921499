/*
 * Launches the app, waits for the banner slot to fill, and checks that the banner is a
 * DefaultBannerView. It then opens the server list and checks that the list's banner container
 * holds that same view.
 */
package com.syleto.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.core.banner.DefaultBannerView;
import app.ui.CountryFragment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Test
    public void mainAndServerScreensShowTheHeaviestNetworksBanner() throws Exception {
        MainActivity activity = Host.launch();
        ViewGroup slot = activity.findViewById(R.id.banner);
        Host.await(() -> slot.getChildCount() > 0);
        View banner = slot.getChildAt(0);
        assertTrue(banner instanceof DefaultBannerView); // sparrow's (100) over admob's (90)

        activity.findViewById(R.id.main_button_geo).performClick();
        // Advancing zero ms runs the main-looper work already queued, including the fragment
        // change the click posted.
        Host.advance(0);
        CountryFragment servers = (CountryFragment) activity.getSupportFragmentManager().findFragmentByTag("CountryList");
        // The same view instance, so the server list builds no second banner.
        assertSame(banner, servers.banner.getChildAt(0));
    }
}
