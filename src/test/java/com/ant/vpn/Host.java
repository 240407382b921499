package com.ant.vpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.github.shadowsocks.bg.ProxyService;
import com.syleto.sdk.ConstantsKt;
import com.syleto.sdk.Mediation;
import com.syleto.sdk.api.Processing;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.VpnStateService;

import app.ads.InterstitialManager;
import standin.StandInServer;

/**
 * Does for the app what its Android host would under Robolectric: the stand-in server runs, the
 * engine services exist and bind, started services get their start, and time passes.
 */
public final class Host {
    public static VpnStateService vpn;
    public static ProxyService proxy;

    /** Call before launch. The app's statics outlive a test in the sandbox; a new process has none. */
    public static void prepare() throws Exception {
        // The sandbox keeps statics between tests, so every shared value a launch depends on is
        // reset here first.
        StandInServer.start();
        StrongSwanApplication.setCurrentCountry(null);
        ConstantsKt.getAdapters().clear();
        ConstantsKt.getAdaptersDefaults().clear();
        InterstitialManager.interstitialAd = null;
        mediationSettings();
        Application app = RuntimeEnvironment.getApplication();
        // The real service objects are created once, and bindService is pointed at their own
        // binders. Tests can then reach the same instances through vpn and proxy.
        vpn = Robolectric.setupService(VpnStateService.class);
        proxy = Robolectric.setupService(ProxyService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VpnStateService.class),
                new ComponentName(app, VpnStateService.class), vpn.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ProxyService.class),
                new ComponentName(app, ProxyService.class), proxy.onBind(null));
    }

    /** Processing's store of the fetched config, emptied: it is bound to the first test's context and outlives it. */
    public static SharedPreferences mediationSettings() throws Exception {
        Mediation.INSTANCE.setMContext(RuntimeEnvironment.getApplication());
        // A private static field: field.get(null) reads it without an instance.
        Field field = Processing.class.getDeclaredField("networkPreferences");
        field.setAccessible(true);
        SharedPreferences settings = (SharedPreferences) field.get(null);
        // commit() writes synchronously, so the store is empty before anything reads it.
        settings.edit().clear().commit();
        return settings;
    }

    /** Launches the app and lets the splash hand over to the main screen. */
    public static MainActivity launch() throws Exception {
        prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the splash's 4 s pass in real time on a device: the list and the first interstitial, with
        // its top network sparrow, come first
        await(() -> !StrongSwanApplication.getListB().isEmpty() && interstitialLoaded().containsKey("sparrow"));
        // Advancing only after the await means the 4 s start once the background work is done, not
        // before it.
        advance(4000);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("Main") != null);
        return activity;
    }

    /** The networks that the splash's interstitial has loaded, with their weights. */
    static java.util.Map<?, ?> interstitialLoaded() {
        try {
            // getDeclaredField sees only fields declared on that exact class. A missing field
            // turns into an AssertionError, so the test fails instead of the lookup returning
            // nothing.
            Field listener = InterstitialManager.interstitialAd.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            Object value = listener.get(InterstitialManager.interstitialAd);
            Field loaded = value.getClass().getDeclaredField("mapNetworks");
            loaded.setAccessible(true);
            return (java.util.Map<?, ?>) loaded.get(value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Gives the proxy service the starts the app asked for. */
    public static void deliverStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every queued start. Starts for any other service are dropped, and each delivered
        // start gets startId 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (ProxyService.class.getName().equals(intent.getComponent().getClassName())) proxy.onStartCommand(intent, 0, 1);
        }
    }

    /** Lets ms of the main thread's time pass. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread while background work goes on, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 20 ms sleeps is about 10 s of waiting. After the last try, the condition
        // is checked once more and fails with "timed out".
        for (int i = 0; i < 500; i++) {
            // Runs the main-thread tasks that are due without moving the clock, so results posted
            // by background threads get handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
