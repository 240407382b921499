/*
 * Drives the SelfAdapter named "sparrow" end to end under Robolectric. Each test loads an ad
 * through the adapter, blocks with Host.await until the listener records an event, then shows the
 * ad and inspects the views it produced. setUp starts the StandInServer, builds a resumed Activity
 * and registers it as Mediation's context and activity before creating the adapter, so ad screens
 * and the browser have an activity to start from. Results are checked as the comma-joined list of
 * event strings, so both which callbacks fire and their order matter.
 */
package ads.adapters;

import static ads.adapters.AdaptersTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ant.vpn.Host;
import com.syleto.sdk.Config;
import com.syleto.sdk.Mediation;
import com.syleto.sdk.ads.manager.AdActivity;
import com.syleto.sdk.ads.mraid.MRAIDBrowser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.mraid.MraidView;
import app.request.RequestBuilder;
import standin.StandInServer;

/** The own network "sparrow": SelfAdapter through the controllers, AdManager and AdLoader to the stand-in ad server, and the ad views. */
@RunWith(RobolectricTestRunner.class)
public class SparrowTest {
    Activity act;
    SelfAdapter sparrow;

    @Before
    public void setUp() throws Exception {
        // Started before anything else so every ad request made by a test finds the server
        // listening.
        StandInServer.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        Mediation.INSTANCE.setMContext(act.getApplicationContext());
        Mediation.INSTANCE.setMActivity(act);
        // events is a static list in AdaptersTest shared by all tests, so it is emptied here; the
        // joined-string assertions rely on it starting empty.
        events.clear();
        // listen makes the adapter's callbacks append strings such as "int:loaded sparrow 100" to
        // events. The unit ids in the Config come back from the server: sp-int in the interstitial
        // creative and sp-ban in the banner's landing URL.
        sparrow = AdaptersTest.listen(new SelfAdapter("sparrow", new Config("sparrow", 100, "sp", "sp-int", "sp-ban", "sp-rew")));
    }

    /**
     * Returns the markup most recently handed to the view's WebView through loadDataWithBaseURL,
     * so the creative can be checked without rendering it.
     */
    static String html(MraidView view) {
        return shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void interstitialIsShownInAdActivityAndItsCloseControlClosesIt() throws Exception {
        sparrow.loadInterstitial(act);
        // Loading is asynchronous, so show is called only after the first event, the load result,
        // has arrived.
        Host.await(() -> !events.isEmpty());
        sparrow.showInterstitial(act);
        // showInterstitial only fires an Intent; the AdActivity is built by hand from that Intent
        // so its layout can be inspected.
        AdActivity screen = Robolectric.buildActivity(AdActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // Within the ad root, child 0 is the MraidView holding the creative and child 1 is the
        // close control that is clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // the server's creative for this unit, full screen (ad type 1)
        String creative = html((MraidView) root.getChildAt(0));
        assertTrue(creative.contains("width:100%;height:100%") && creative.contains(">Sparrow ad sp-int<"));
        root.getChildAt(1).performClick();
        // Runs the posted tasks so the close callbacks reach events before the assertion.
        Host.advance(0);
        // Two closed events are expected, one tagged with the ad type and one without.
        assertEquals("int:loaded sparrow 100,int:opened sparrow int,int:closed sparrow int,int:closed sparrow", String.join(",", events));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClickInTheBannerOpensTheBrowserWhoseButtonsWork() throws Exception {
        sparrow.loadBanner(act);
        Host.await(() -> !events.isEmpty());
        FrameLayout box = new FrameLayout(act);
        sparrow.showBanner(box);
        MraidView banner = (MraidView) box.getChildAt(0);
        String landing = "http://127.0.0.1:8642/landing?unit=sp-ban", policy = "http://127.0.0.1:8642/policy";
        // The banner markup wraps the creative in a link to the landing URL, sized 320 by 50.
        assertTrue(html(banner).contains(landing + "\" style=\"display:block;width:320px;height:50px"));
        // Simulates following the link; the WebViewClient's override hook is what reports the
        // click and starts the browser.
        shadowOf(banner.webView).getWebViewClient().shouldOverrideUrlLoading(banner.webView, landing);
        assertEquals("ban:loaded sparrow 100,ban:clicked sparrow ban", String.join(",", events));

        // The browser's button bar is the first sibling of its WebView, with back, forward, reload
        // and close at children 0 to 3.
        MRAIDBrowser browser = Robolectric.buildActivity(MRAIDBrowser.class, shadowOf(act).getNextStartedActivity()).setup().get();
        WebView page = browser.webView;
        ViewGroup bar = (ViewGroup) ((ViewGroup) page.getParent()).getChildAt(0);
        assertEquals(landing, page.getUrl());
        // Two history entries give the back and forward buttons somewhere to go.
        shadowOf(page).pushEntryToHistory(landing);
        shadowOf(page).pushEntryToHistory(policy); // a link followed on the page
        bar.getChildAt(0).performClick();
        assertEquals(landing, page.getUrl());
        bar.getChildAt(1).performClick();
        assertEquals(policy, page.getUrl());
        bar.getChildAt(2).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // Below 100 percent progress the title reads Loading...; at 100 it becomes the page URL.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals("Loading...", browser.getTitle());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(policy, browser.getTitle());
        bar.getChildAt(3).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theRequestCarriesTheStoredAgeAndGender() throws Exception {
        // The file name and keys must match what RequestBuilder reads; commit writes
        // synchronously, so the request built next sees the values.
        act.getSharedPreferences("SyleTo_sdk_settings", 0).edit().putInt("user_age", 30).putInt("user_gender", 1).commit();
        // buildRequest returns a JSON string; ad type 1 is the full-screen type the creative above
        // uses.
        JSONObject user = new JSONObject(new RequestBuilder().buildRequest("sp-int", 1)).getJSONObject("user");
        assertEquals(30, user.getInt("age"));
        assertEquals(1, user.getInt("gender"));
    }

    @Test
    public void noFillOrAServerErrorReportsFailedAndNothingIsShown() throws Exception {
        // With adFill off the server answers without an ad, giving the first failure; putting /ad
        // in down makes the banner's request fail outright, giving the second.
        StandInServer.adFill = false;
        sparrow.loadInterstitial(act);
        // Waiting on the event count keeps each failure attributed to its own load.
        Host.await(() -> events.size() == 1);
        StandInServer.down.add("/ad");
        sparrow.loadBanner(act);
        Host.await(() -> events.size() == 2);
        assertEquals("int:failed sparrow int,ban:failed sparrow ban", String.join(",", events));
        sparrow.showInterstitial(act);
        // The interstitial never loaded, so showing it starts no activity.
        assertNull(shadowOf(act).getNextStartedActivity());
        // an ad screen whose ad is gone closes at once
        assertTrue(Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("sdk.view_id", "gone")).setup().get().isFinishing());
    }
}
