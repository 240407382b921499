/*
 * Checks how Mediation.initialize gets its network config: fetched from StandInServer, kept in
 * Processing's preferences with a timestamp, and reused while fresh. It also checks the filtering
 * of entries against the allow list, the fallback to the default adapters when nothing applies,
 * and the forwarding of lifecycle calls. Host.mediationSettings() empties the stored config so
 * that a test starts with a fetch.
 */
package com.syleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ant.vpn.Host;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /** The context Vungle's stand-in was last initialized with. */
    static Object initializedWith() throws Exception {
        // Found by name and read as a static field, the context handed to that network's SDK.
        Field field = Class.forName("com.vungle.warren.Vungle").getDeclaredField("context");
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void splashFetchesStoresAndAppliesTheConfig() throws Exception {
        // Emptied before launch, so the splash must fetch instead of reusing a config stored by an
        // earlier test.
        SharedPreferences settings = Host.mediationSettings();
        Host.launch();

        // The raw fetched JSON is stored unchanged under "networks".
        assertEquals(StandInServer.mediation, settings.getString("networks", ""));
        assertEquals(Set.of("sparrow", "admob"), ConstantsKt.getAdapters().keySet());
        assertEquals(new Config("admob", 90, "admob-app", "admob-int", "admob-ban", "admob-rew"),
                ConstantsKt.getAdapters().get("admob").getConfig());
        // The defaults the splash registers, in a map kept apart from the fetched adapters.
        assertEquals(Set.of("admob", "ironsource"), ConstantsKt.getAdaptersDefaults().keySet());
    }

    @Test
    public void theStoredConfigServesTenMinutesThenIsFetchedAgain() throws Exception {
        Activity activity = FakeNet.mediate();
        SharedPreferences settings = Host.mediationSettings();
        // This first call fetches and stamps networks_ts. Changing StandInServer.mediation
        // afterwards shows whether a later call fetches again.
        Mediation.INSTANCE.initialize(activity);
        StandInServer.mediation = "[" + StandInServer.network("vungle", 60) + "]";

        // 9 min 50 s old: the stored config, no fetch
        settings.edit().putLong("networks_ts", System.currentTimeMillis() - 590_000).commit();
        ConstantsKt.getAdapters().clear();
        // The adapters were cleared first, so "sparrow" and "admob" coming back proves the stored
        // config was re-applied without a fetch.
        Mediation.INSTANCE.initialize(activity);
        assertEquals(Set.of("sparrow", "admob"), ConstantsKt.getAdapters().keySet());

        // 10 min old: fetched, stored, applied, initialized
        settings.edit().putLong("networks_ts", System.currentTimeMillis() - 600_000).commit();
        ConstantsKt.getAdapters().clear();
        // Now past the limit, so initialize fetches, and the new "vungle" set replaces the old
        // one.
        Mediation.INSTANCE.initialize(activity);
        assertEquals(Set.of("vungle"), ConstantsKt.getAdapters().keySet());
        // The newly applied network was initialized with the activity passed to initialize.
        assertSame(activity, initializedWith());
        assertEquals(StandInServer.mediation, settings.getString("networks", ""));
    }

    @Test
    public void onlyEnabledAllowedNetworksApplyElseTheDefaultsStart() throws Exception {
        Activity activity = FakeNet.mediate();
        // A FakeNet among the defaults, so the log shows whether the fallback was started.
        new FakeNet(ConstantsKt.getAdaptersDefaults(), "admob", 90);
        // Every "true" in sparrow's entry becomes "false", disabling it. "acme" is not in the
        // allow list, which leaves only "vungle".
        StandInServer.mediation = "[" + StandInServer.network("sparrow", 100).replace("true", "false") + ","
                + StandInServer.network("acme", 70) + "," + StandInServer.network("vungle", 60) + "]";
        SharedPreferences settings = Host.mediationSettings();
        Mediation.INSTANCE.initialize(activity); // a disabled and an unknown network are skipped
        assertEquals(Set.of("vungle"), ConstantsKt.getAdapters().keySet());
        // An applied config leaves the defaults untouched, so the default FakeNet logged nothing.
        assertEquals(List.of(), FakeNet.log);

        // an empty config, then a failed fetch
        ConstantsKt.getAdapters().clear();
        StandInServer.mediation = "[]";
        settings.edit().clear().commit();
        Mediation.INSTANCE.initialize(activity);
        // An empty array is still stored as fetched, yet with no networks the defaults are
        // initialized.
        assertEquals("[]", settings.getString("networks", ""));
        assertEquals(List.of("admob initialize"), FakeNet.log);
        // getAdapters hands back the defaults map itself when no network applies.
        assertSame(ConstantsKt.getAdaptersDefaults(), Mediation.INSTANCE.getAdapters());

        // Makes the config endpoint fail, so the fetch fails.
        StandInServer.down.add("/mediation");
        settings.edit().clear().commit();
        Mediation.INSTANCE.initialize(activity);
        assertFalse(settings.contains("networks"));
        // Nothing is stored after the failed fetch, and the defaults start a second time.
        assertEquals(List.of("admob initialize", "admob initialize"), FakeNet.log);
        assertSame(ConstantsKt.getAdaptersDefaults(), Mediation.INSTANCE.getAdapters());
    }

    /**
     * Calls each hook once, in order, and returns the log joined by commas. The log is cleared so
     * the next call sees only its own entries.
     */
    static String lifecycle() {
        Mediation m = Mediation.INSTANCE;
        m.onStart(); m.onResume(); m.onPause(); m.onStop(); m.onRestart(); m.onDestroy(); m.onBackPressed();
        String all = String.join(",", FakeNet.log);
        FakeNet.log.clear();
        return all;
    }

    @Test
    public void lifecycleGoesToTheExplicitNetworksElseToTheDefaults() throws Exception {
        FakeNet.mediate();
        String expected = "onStart,onResume,onPause,onStop,onRestart,onDestroy,onBackPressed";
        new FakeNet(ConstantsKt.getAdaptersDefaults(), "admob", 90);
        // With no explicit adapters, the defaults get all seven calls. replaceAll turns "onStart"
        // into "admob onStart", and so on.
        assertEquals(expected.replaceAll("on", "admob on"), lifecycle());
        new FakeNet(ConstantsKt.getAdapters(), "yandex", 90);
        // Once an explicit adapter exists, only it gets the calls, and the default logs nothing.
        assertEquals(expected.replaceAll("on", "yandex on"), lifecycle());
    }
}
