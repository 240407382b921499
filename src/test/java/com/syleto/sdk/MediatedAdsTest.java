/*
 * Drives InterstitialAd, RewardedAds and BannerAd against FakeNet networks, or against the adapter
 * registered as the "admob" default. It checks which networks are asked to load, which one shows,
 * and what statistics reach StandInServer. Each test starts from FakeNet.mediate() with the stat
 * queue emptied. Loads run as background work, so the tests wait on FakeNet's log counts before
 * calling answer(), and show only after that.
 */
package com.syleto.sdk;

import static com.syleto.sdk.FakeNet.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ant.vpn.Host;
import com.syleto.sdk.api.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.adapters.BaseAdapter;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediatedAdsTest {
    Activity activity;
    LinearLayout slot;

    @Before
    public void setUp() throws Exception {
        activity = FakeNet.mediate();
        slot = new LinearLayout(activity);
        // Drops pending stats so that the assertions see only this test's entries.
        Request.INSTANCE.getStatQueue().clear();
    }

    static List<String> stats() {
        // All whitespace is removed, so each entry compares as one compact JSON string however it
        // was formatted.
        return StandInServer.stats.stream().map(s -> s.replaceAll("\\s", "")).collect(Collectors.toList());
    }

    static List<String> shows() {
        return FakeNet.log.stream().filter(s -> s.contains("show")).collect(Collectors.toList());
    }

    /**
     * Reflective read of a private field; true once anything has been stored in it.
     */
    static boolean callbackSet(Object adapter, String field) {
        try {
            java.lang.reflect.Field f = adapter.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(adapter) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void admobShowsAnInterstitialAndARewardedAdAndTheStatsFollow() throws Exception {
        // No FakeNet is added here, so the adapter this call puts in the defaults map serves both
        // formats.
        Mediation.INSTANCE.setDefaultsNetwork("admob", 90, "app", "int", "ban", "rew");
        List<String> events = new ArrayList<>();
        InterstitialAd interstitial = new InterstitialAd();
        interstitial.setListener(name -> events.add("closed " + name));
        RewardedAds rewarded = new RewardedAds();
        rewarded.setCallback(new RewardedCallback() {
            public void onReward(String name) { events.add("reward " + name); }
            public void onClosed(String name) { }
        });
        BaseAdapter admob = ConstantsKt.getAdaptersDefaults().get("admob");
        // Loading waits until the adapter holds both callbacks, so the close and reward events
        // below have somewhere to go.
        Host.await(() -> callbackSet(admob, "interstitialCallback") && callbackSet(admob, "rewardedCallback"));
        interstitial.load();
        rewarded.load();
        Host.await(() -> interstitial.isReady() && rewarded.isReady());
        interstitial.show();
        rewarded.show();
        Host.await(() -> events.size() == 2);

        assertEquals(List.of("closed admob", "reward admob"), events);
        // One stat per shown ad. The rewarded one is checked only up to its show count.
        assertEquals(2, stats().size());
        assertEquals("{\"net\":\"admob\",\"type\":\"int\",\"show\":1,\"click\":0}", stats().get(0));
        assertTrue(stats().get(1).startsWith("{\"net\":\"admob\",\"type\":\"rew\",\"show\":1,"));
    }

    @Test
    public void everyAllowedNetworkLoadsAndTheHeaviestWinsTiesAtRandom() throws Exception {
        Map<String, BaseAdapter> adapters = ConstantsKt.getAdapters();
        new FakeNet(adapters, "sparrow", 90); // the allow list has no rewarded ads for it
        new FakeNet(adapters, "admob", 90);
        new FakeNet(adapters, "yandex", 90);
        new FakeNet(adapters, "mopub", 10);
        // Forty rounds with three networks tied at 90, so ties are expected to spread across all
        // three. The weight-10 network is expected never to win.
        for (int i = 1; i <= 40; i++) {
            InterstitialAd interstitial = new InterstitialAd();
            RewardedAds rewarded = new RewardedAds();
            BannerAd banner = new BannerAd();
            interstitial.load();
            rewarded.load();
            banner.load(slot);
            int round = i;
            // Each round, 4 networks load int and ban and 3 load rew (not sparrow): 4 + 3 + 4 =
            // 11.
            Host.await(() -> logged("load") == 11 * round);
            FakeNet.answer(); // the banner shows once every network has answered
            interstitial.show();
            rewarded.show();
        }

        // 40 rounds × 11 loads = 440.
        assertEquals(440, logged("load"));
        assertEquals(0, logged("sparrow load rew"));
        // "mopub" never appears, since it always loses on weight. sparrow never shows rew, since
        // it never loaded one.
        assertEquals(Set.of("sparrow show int", "admob show int", "yandex show int", "sparrow show ban", "admob show ban",
                "yandex show ban", "admob show rew", "yandex show rew"), Set.copyOf(shows()));
        // 3 shows per round × 40 = 120: exactly one winner per format each round.
        assertEquals(120, logged("show"));
    }

    @Test
    public void adsLoadAgainAfterNoNetworksOrOnlyFailuresAndShowOnlyWhenReady() throws Exception {
        InterstitialAd interstitial = new InterstitialAd();
        RewardedAds rewarded = new RewardedAds();
        BannerAd banner = new BannerAd();
        interstitial.load();
        rewarded.load();
        banner.load(slot); // no networks: nothing to wait for, so they stay idle and load again below
        FakeNet sparrow = new FakeNet(ConstantsKt.getAdapters(), "sparrow", 90);
        FakeNet admob = new FakeNet(ConstantsKt.getAdapters(), "admob", 50);
        // Chained assignment makes both networks fail.
        sparrow.fill = admob.fill = false;
        interstitial.load();
        rewarded.load();
        banner.load(slot);
        // int and ban from both networks plus rew from admob: 2 + 1 + 2 = 5.
        Host.await(() -> logged("load") == 5); // sparrow has no rewarded ads
        FakeNet.answer();
        interstitial.show();
        rewarded.show();
        banner.show(slot);
        // With every network failed, none of the three is ready, and the shows() check below
        // confirms that no show reached a network.
        assertFalse(interstitial.isReady() || rewarded.isReady() || banner.isReady());

        sparrow.fill = admob.fill = true;
        interstitial.load();
        rewarded.load();
        banner.load(slot);
        Host.await(() -> logged("load") == 10); // the rewarded ad too: all its networks failed, so it is idle
        FakeNet.answer();
        interstitial.show();
        // The second show of each ad finds it already used, so each format shows once: sparrow
        // (90) beats admob (50) for int and ban, while rew had only admob.
        interstitial.show();
        rewarded.show();
        rewarded.show();
        // The banner comes first because it shows during answer() itself, before the explicit show
        // calls.
        assertEquals(List.of("sparrow show ban", "sparrow show int", "admob show rew"), shows());

        // clicks: the interstitial reports on close, the banner at once
        sparrow.listeners.get("int").onOpened("sparrow", "int");
        sparrow.listeners.get("int").onClicked("sparrow", "int");
        sparrow.listeners.get("int").onClosed("sparrow", "int");
        sparrow.listeners.get("ban").onClicked("sparrow", "ban");
        // Entries appear in the order the events completed: the interstitial's only after its
        // close, then the banner's.
        assertEquals(List.of("{\"net\":\"sparrow\",\"type\":\"int\",\"show\":1,\"click\":1}",
                "{\"net\":\"sparrow\",\"type\":\"ban\",\"show\":1,\"click\":1}"), stats());
    }

    @Test
    public void networksWithoutTheFormatAreSkippedTheRestSettleAndAClosedBannerLoadsAgain() throws Exception {
        // Turns off banners for "admob", so only "yandex" may load one.
        ConstantsKt.getAdaptersAllow().get("admob").put("banner", false);
        new FakeNet(ConstantsKt.getAdapters(), "other", 90); // not in the allow list
        FakeNet admob = new FakeNet(ConstantsKt.getAdapters(), "admob", 50);
        FakeNet yandex = new FakeNet(ConstantsKt.getAdapters(), "yandex", 40);
        InterstitialAd interstitial = new InterstitialAd();
        RewardedAds rewarded = new RewardedAds();
        BannerAd banner = new BannerAd();
        admob.fill = yandex.fill = false;
        for (int i = 1; i <= 2; i++) { // all fail, so each is idle and loads again
            interstitial.load();
            rewarded.load();
            banner.load(slot);
            int round = i;
            // Per round: admob int and rew (banner off) plus yandex int, rew and ban = 5. "other"
            // adds nothing because it is not allowed.
            Host.await(() -> logged("load") == 5 * round);
            FakeNet.answer();
            // Only the first round fails; from the second round on both networks fill.
            admob.fill = yandex.fill = true;
        }
        interstitial.show();
        rewarded.show();
        // admob (50) beats yandex (40) for int and rew; the banner can only be yandex's, and it
        // was shown during answer().
        assertEquals(List.of("yandex show ban", "admob show int", "admob show rew"), shows());

        yandex.listeners.get("ban").onClosed("yandex", "ban");
        banner.load(slot);
        // Closing the shown banner makes it load again on request: yandex's third banner load,
        // after one in each round.
        Host.await(() -> logged("yandex load ban") == 3);
    }
}
