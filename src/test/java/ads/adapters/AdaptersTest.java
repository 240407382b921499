/*
 * Checks under Robolectric that each mediation adapter turns its SDK's callbacks into the
 * mediation's events, and turns the stored gdpr preferences into each SDK's consent setting.
 * Recorders attached by listen() append to the shared events list. relayed() compares that list
 * with an expected string and then clears it. idle() drains the main looper so that posted
 * callbacks have arrived before a check. In the consent test, the shadow classes at the end
 * replace SDK entry points and write what they receive into the shared consent map.
 */
package ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.SdkConfiguration;
import com.syleto.sdk.Config;
import com.syleto.sdk.InterstitialAdListener;
import com.syleto.sdk.Mediation;
import com.syleto.sdk.RewardedCallback;
import com.syleto.sdk.adapters.AdapterListener;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;
import com.yandex.mobile.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Static so that the shadow classes, whose instances Robolectric creates, write into the same
     * collections the tests read; setUp clears both before each test.
     */
    static final List<String> events = new ArrayList<>();
    /**
     * A TreeMap keeps its keys sorted, so toString lists the SDKs alphabetically, the order the
     * expected consent strings use.
     */
    static final Map<String, Object> consent = new TreeMap<>();
    Activity act;

    /** Records what an adapter tells the mediation, as "format:event name tag-or-weight". */
    static class Rec implements AdapterListener, InterstitialAdListener, RewardedCallback {
        /**
         * The format prefix: int, rew or ban.
         */
        final String f;
        Rec(String f) { this.f = f; }
        void add(String e) { events.add(f + ":" + e); }
        public void onLoaded(String n, int w) { add("loaded " + n + " " + w); }
        public void onFailed(String n, String t) { add("failed " + n + " " + t); }
        public void onOpened(String n, String t) { add("opened " + n + " " + t); }
        public void onClosed(String n, String t) { add("closed " + n + " " + t); }
        public void onClicked(String n, String t) { add("clicked " + n + " " + t); }
        /**
         * The one-argument forms carry no tag, which gives entries such as int:closed admob with
         * nothing after the name.
         */
        public void onClosed(String n) { add("closed " + n); }
        public void onReward(String n) { add("reward " + n); }
    }

    /**
     * Gives every listener and callback slot its own recorder. Both interstitial slots write int,
     * both rewarded slots write rew, and the banner slot writes ban.
     */
    static <T extends BaseAdapter> T listen(T a) {
        a.setInterstitialListener(new Rec("int"));
        a.setInterstitialCallback(new Rec("int"));
        a.setRewardedListener(new Rec("rew"));
        a.setRewardedCallback(new Rec("rew"));
        a.setBannerListener(new Rec("ban"));
        return a;
    }

    static Config config(String n) {
        // Every adapter gets weight 7 and unit ids built from its name, for example mopub-ban for
        // MoPub's banner; the loaded entries and the final unit-id check rely on these values.
        return new Config(n, 7, n + "-app", n + "-int", n + "-ban", n + "-rew");
    }

    /** The events so far are the template's, with @ the adapter's name; then they are cleared. */
    static void relayed(String template, String name) {
        // Compares the whole joined list exactly, so extra, missing or reordered events all fail.
        // For admob, the template's first entry becomes int:loaded admob 7.
        assertEquals(template.replace("@", name), String.join(",", events));
        events.clear();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so callbacks an SDK posts instead of calling
        // directly are recorded before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        Mediation.INSTANCE.setMContext(act.getApplicationContext());
        Mediation.INSTANCE.setMActivity(act);
        events.clear();
        consent.clear();
    }

    @Test
    public void eachNetworkRelaysItsSdkEventsUnderItsNameAndWeight() {
        // One full pass for each adapter: both formats load with weight 7, the interstitial opens
        // and closes twice (once with a tag, once without), and the rewarded ad opens, rewards, is
        // clicked and closes twice.
        String all = "int:loaded @ 7,rew:loaded @ 7,int:opened @ int,int:closed @ int,int:closed @,"
                + "rew:opened @ rew,rew:reward @,rew:clicked @ rew,rew:closed @ rew,rew:closed @";
        MoPubAdapter mopub = new MoPubAdapter("mopub", config("mopub"));
        for (BaseAdapter a : Arrays.asList(new AdMobNetworkAdapter("admob", config("admob")), new IronSourceAdapter("ironsource", config("ironsource")),
                new YandexAdapter("yandex", config("yandex")), mopub, new AdColonyAdapter("adcolony", config("adcolony")),
                new UnityAdapter("unityads", config("unityads")), new VungleAdapter("vungle", config("vungle")))) {
            String n = a.getName();
            // Clears the banner events the previous adapter left behind, since no relayed call
            // consumed them.
            events.clear();
            a.initialize(act);
            idle(); // Vungle drops loads until its init has finished
            listen(a).loadInterstitial(act);
            a.loadRewarded(act);
            idle();
            // The looper was drained first, so both ads have finished loading by the time they are
            // shown.
            a.showInterstitial(act);
            a.showRewarded(act);
            idle();
            relayed(all, n);
            FrameLayout box = new FrameLayout(act);
            a.loadBanner(act);
            idle();
            a.showBanner(box);
            // Only checks that the entry is present, because the list is not cleared here and
            // other banner entries may sit beside it.
            assertTrue(n, events.contains("ban:loaded " + n + " 7"));
            // The shown banner must be the only view added to the box.
            assertEquals(n, 1, box.getChildCount());
        }
        // MoPub's banner asks for the configured unit, as every other adapter does
        assertEquals("mopub-ban", mopub.getBanner().getAdUnitId());
    }

    @SuppressWarnings("unchecked")
    static <T> T sdk(Object adapter, String field) throws Exception {
        // getDeclaredField looks only at the adapter's own class, so the named field must be
        // declared there; an inherited field throws NoSuchFieldException.
        Field f = adapter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(adapter);
    }

    @Test
    public void failuresClicksAndBannerOpensAreRelayedWithTheirFormat() throws Exception {
        AdMobNetworkAdapter admob = listen(new AdMobNetworkAdapter("admob", config("admob")));
        // The SDK listener objects are taken from private fields and called directly, with no SDK
        // load behind them.
        com.google.android.gms.ads.AdListener gInt = sdk(admob, "interstitialAdListener"), gBan = sdk(admob, "bannerAdListener");
        // The error code 3 does not appear in the relayed entry; only format, name and tag do.
        gInt.onAdFailedToLoad(3);
        gInt.onAdClicked();
        gBan.onAdFailedToLoad(3);
        // An AdMob banner impression is relayed as opened, and leaving the app as clicked,
        // matching the ban entries in the expected string.
        gBan.onAdImpression();
        gBan.onAdLeftApplication();
        ((com.google.android.gms.ads.rewarded.RewardedAdLoadCallback) sdk(admob, "rewardedAdLoadListener")).onRewardedAdFailedToLoad(3);
        // The expected order follows the calls: interstitial failure and click, then banner
        // failure, open and click, then rewarded failure.
        String ad = "int:failed @ int,int:clicked @ int,ban:failed @ ban,ban:opened @ ban,ban:clicked @ ban,rew:failed @ rew";
        relayed(ad, "admob");
        IronSourceAdapter iron = listen(new IronSourceAdapter("iron", config("iron")));
        // A null error is passed, and the expected string still has the failure relayed.
        iron.getIronSourceInterstitialListener().onInterstitialAdLoadFailed(null);
        iron.getIronSourceInterstitialListener().onInterstitialAdClicked();
        iron.getIronSourceBannerListener().onBannerAdLoadFailed(null);
        iron.getIronSourceBannerListener().onBannerAdScreenPresented();
        iron.getIronSourceBannerListener().onBannerAdClicked();
        relayed(ad.replace(",rew:failed @ rew", ""), "iron"); // IronSource has no rewarded load failure
        YandexAdapter yandex = listen(new YandexAdapter("yandex", config("yandex")));
        com.yandex.mobile.ads.InterstitialEventListener yInt = sdk(yandex, "interstitialEventListener");
        com.yandex.mobile.ads.AdEventListener yBan = sdk(yandex, "bannerEventListener");
        yInt.onInterstitialFailedToLoad(null);
        // A Yandex interstitial leaving the app is relayed as int:clicked.
        yInt.onAdLeftApplication();
        yBan.onAdFailedToLoad(new com.yandex.mobile.ads.AdRequestError());
        yBan.onAdOpened();
        yBan.onAdLeftApplication();
        ((com.yandex.mobile.ads.rewarded.RewardedAdEventListener) sdk(yandex, "rewardedEventListener")).onAdFailedToLoad(null);
        relayed(ad, "yandex");
        MoPubAdapter mopub = listen(new MoPubAdapter("mopub", config("mopub")));
        mopub.getMopubInterstitialListener().onInterstitialFailed(null, null);
        mopub.getMopubInterstitialListener().onInterstitialClicked(null);
        mopub.getMopubBannerListener().onBannerFailed(null, null);
        // A MoPub banner expanding counts as opened.
        mopub.getMopubBannerListener().onBannerExpanded(null);
        mopub.getMopubBannerListener().onBannerClicked(null);
        // The rewarded failure names mopub-rew, the rewarded unit that config gives this adapter.
        mopub.getMopubRewardedListener().onRewardedVideoLoadFailure("mopub-rew", new com.mopub.mobileads.MoPubErrorCode());
        relayed(ad, "mopub");
        AdColonyAdapter colony = listen(new AdColonyAdapter("adcolony", config("adcolony")));
        ((app.message.m_2) sdk(colony, "interstitialAdListener")).a(new app.message.o("z"));
        ((app.message.m_2) sdk(colony, "rewardedAdListener")).a(new app.message.o("z"));
        // Only load failures are checked here, for interstitial and rewarded.
        relayed("int:failed @ int,rew:failed @ rew", "adcolony");
    }

    // The stand-in SDKs keep no consent setting, so the shadows below record what each adapter passes. They give
    // this test a sandbox of its own, where the app's Application can't load its native libraries again.
    @Test
    @org.robolectric.annotation.Config(application = android.app.Application.class, shadows = {SAdMob.class, SIronSource.class, SYandex.class, SMoPub.class, SAdColony.class, SUnity.class, SVungle.class})
    public void storedConsentFlagsMapToEachSdksConsentSetting() {
        List<BaseAdapter> all = Arrays.asList(new AdMobNetworkAdapter("admob", config("admob")), new IronSourceAdapter("ironsource", config("ironsource")),
                new YandexAdapter("yandex", config("yandex")), new MoPubAdapter("mopub", config("mopub")), new AdColonyAdapter("adcolony", config("adcolony")),
                new UnityAdapter("unity", config("unity")), new VungleAdapter("vungle", config("vungle")));
        // The opt-in value for each SDK. AdMob's flag is inverted: npa 0 means personalized ads
        // are not turned off.
        String yes = "{adcolony=1, admob=0, ironsource=true, mopub=true, unity=true, vungle=OPTED_IN, yandex=true}";
        // Only AdColony, IronSource and Yandex receive a setting; the other keys are missing
        // because those SDKs got no consent call.
        String unset = "{adcolony=1, ironsource=true, yandex=true}";
        // The opt-out value for each SDK, with AdMob told npa 1.
        String no = "{adcolony=0, admob=1, ironsource=false, mopub=false, unity=false, vungle=OPTED_OUT, yandex=false}";
        // EEA, answered, PERSONALIZED -> what each SDK is told
        Object[][] cases = {{false, true, false, yes}, {true, false, false, unset}, {true, true, true, unset}, {true, true, false, no}};
        for (Object[] c : cases) {
            // commit writes synchronously, so the flags are stored before the adapters are
            // initialized below.
            act.getSharedPreferences("gdpr", Context.MODE_PRIVATE).edit().putBoolean("EEA", (Boolean) c[0])
                    .putBoolean("answered", (Boolean) c[1]).putBoolean("PERSONALIZED", (Boolean) c[2]).commit();
            // Emptied for each case, so a key missing from the result means that SDK got no
            // consent call in this case.
            consent.clear();
            for (BaseAdapter a : all) a.initialize(act);
            all.get(0).loadRewarded(act); // AdMob sets it on each request
            // The failure message includes the whole case row, which shows which case broke.
            assertEquals(Arrays.toString(c), c[3], consent.toString());
        }
    }

    /**
     * Records AdMob's npa extra when the adapter adds one, and returns the real builder so the
     * adapter's builder chain continues.
     */
    @Implements(AdRequest.Builder.class)
    public static class SAdMob {
        @RealObject AdRequest.Builder real;

        @Implementation
        public AdRequest.Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            // Stored as a string, which is why admob shows as 0 or 1 in the expected maps.
            if (extras.containsKey("npa")) consent.put("admob", extras.getString("npa"));
            return real;
        }
    }

    @Implements(IronSource.class)
    public static class SIronSource {
        /**
         * Records the boolean the adapter passes to IronSource.setConsent.
         */
        @Implementation
        public static void setConsent(boolean value) { consent.put("ironsource", value); }
    }

    @Implements(MobileAds.class)
    public static class SYandex {
        /**
         * Records the boolean the adapter passes to the Yandex user-consent setting.
         */
        @Implementation
        public static void setUserConsent(boolean value) { consent.put("yandex", value); }
    }

    @Implements(SdkConfiguration.Builder.class)
    public static class SMoPub {
        @RealObject SdkConfiguration.Builder real;

        /**
         * Records the legitimate-interest flag and returns the real builder so the configuration
         * can still be built.
         */
        @Implementation
        public SdkConfiguration.Builder withLegitimateInterestAllowed(boolean value) {
            consent.put("mopub", value);
            return real;
        }
    }

    /**
     * Replaces the static a call. It records under adcolony the consent_string value found in the
     * options passed, then returns true.
     */
    @Implements(app.message.a.class)
    public static class SAdColony {
        @Implementation
        public static boolean a(Context context, app.message.h options, String appId, String... zones) {
            consent.put("adcolony", options.d.optString("consent_string"));
            return true;
        }
    }

    @Implements(MetaData.class)
    public static class SUnity {
        @Implementation
        public boolean set(String key, Object value) {
            // Only the gdpr.consent key is recorded; any other metadata is accepted and ignored.
            if (key.equals("gdpr.consent")) consent.put("unity", value);
            return true;
        }
    }

    @Implements(Vungle.class)
    public static class SVungle {
        /**
         * Records the status enum, whose name (OPTED_IN or OPTED_OUT) is what the expected maps
         * show; the version argument is ignored.
         */
        @Implementation
        public static void updateConsentStatus(Vungle.Consent status, String version) { consent.put("vungle", status); }
    }
}
