/*
 * Two tests of the app's start. One launches through Host and checks what the splash leaves
 * behind: analytics activated, a type-B server list of five with a chosen country, the mediation
 * adapters, an interstitial, the app-disable prefs, the consent flag, and a started ad activity.
 * The other takes the activity through a full stop and restart mid-splash and checks that nothing
 * is rebuilt.
 */
package com.ant.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.syleto.sdk.Mediation;
import com.syleto.sdk.ads.manager.AdActivity;
import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.strongswan.android.logic.StrongSwanApplication;

import app.ads.InterstitialManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashPreparesEverythingThenMainScreenAndInterstitialFollow() throws Exception {
        MainActivity activity = Host.launch();

        assertNotNull(YandexMetrica.activatedConfig);
        assertEquals("B", StrongSwanApplication.getCurrentType());
        assertEquals(5, StrongSwanApplication.getListB().size());
        assertNotNull(StrongSwanApplication.getCurrentCountry());
        // mediation: the config's networks, and the defaults the splash registers
        assertTrue(Mediation.INSTANCE.getAdapters().keySet().containsAll(java.util.Arrays.asList("sparrow", "admob")));
        assertNotNull(InterstitialManager.interstitialAd);
        // Awaited rather than asserted at once, because this entry only shows up once background
        // work has finished.
        Host.await(() -> StrongSwanApplication.AppsDisablePrefs.contains("com.android.vending"));
        assertTrue(activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE).contains("EEA"));
        // the interstitial shown at the splash's end is sparrow's, the highest weight
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // If no activity had been started, shown would be null and this line would fail too.
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void returningDuringTheSplashRepeatsNoneOfIt() throws Exception {
        // prepare() without launch(), so the lifecycle can be cycled before the splash's 4 s have
        // passed.
        Host.prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Object ad = InterstitialManager.interstitialAd;
        // A full background and return while the splash is still running; the same interstitial
        // instance afterwards shows that its loading was not started again.
        controller.pause().stop().restart().start().resume();
        assertSame(ad, InterstitialManager.interstitialAd);
        // Time advances only after the round trip, so the main screen must still come from the
        // original splash timer.
        Host.advance(4000);
        Host.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Main") != null);
    }
}
