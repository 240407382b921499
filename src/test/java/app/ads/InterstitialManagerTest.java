/*
 * Checks how InterstitialManager's shared interstitialAd ties into MainActivity's launch and
 * connect flow. Launching shows the splash's ad in an AdActivity and leaves no ad ready, and a tap
 * on connect preloads the next one. ConnectionManager.connect(true) starts the VPN at once when no
 * ad is ready; when one is, it sets vpnStartPending and starts no service until the ad screen is
 * closed, after which the connection completes as usual.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.syleto.sdk.ads.manager.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connect.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    @Test
    public void theSplashShowsTheAdAndAConnectPreloadsTheNext() throws Exception {
        MainActivity activity = Host.launch();
        // The splash shows its ad immediately, so the first activity started after launch is the
        // AdActivity.
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(InterstitialManager.interstitialAd.isReady());

        activity.findViewById(R.id.main_connect_button).performClick(); // preloads the next ad
        Host.await(() -> InterstitialManager.interstitialAd.isReady());
    }

    @Test
    public void aPendingConnectStartsAtOnceWithoutAReadyAdElseWhenItCloses() throws Exception {
        MainActivity activity = Host.launch();
        shadowOf(activity).getNextStartedActivity(); // the splash's ad; none is ready now
        new ConnectionManager().connect(true);
        // With no ready ad the start is not deferred.
        assertFalse(activity.vpnStartPending);
        // deliverStarts hands the queued service start to its service, and 500 ms lets the
        // connection finish.
        Host.deliverStarts();
        Host.advance(500);
        assertTrue(activity.isConnected);

        Host.await(() -> InterstitialManager.interstitialAd.isReady());
        activity.findViewById(R.id.main_connect_button).performClick();
        Host.advance(500);
        // The tap while connected disconnects, so the next connect starts from a stopped state.
        assertFalse(activity.isConnected);
        new ConnectionManager().connect(true); // an ad is ready now: the connect waits for it to close
        assertTrue(activity.vpnStartPending);
        // No service start has been queued while the ad is pending.
        assertNull(shadowOf(activity.getApplication()).peekNextStartedService());
        Intent ad = shadowOf(activity).getNextStartedActivity();
        // Backing out of the AdActivity closes the ad, which releases the pending start.
        Robolectric.buildActivity(AdActivity.class, ad).setup().get().onBackPressed();
        Host.await(() -> !activity.vpnStartPending);
        Host.deliverStarts();
        Host.advance(500);
        assertTrue(activity.isConnected);
    }
}
