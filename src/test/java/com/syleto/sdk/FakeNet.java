/*
 * Scripts an ad network for the mediation tests. Constructing one registers it in the given
 * adapter map and in the shared list all. Each SDK call appends "name action" to the shared log,
 * and each load records its format in asked. answer() later replays those requests through the
 * listeners the mediation layer installed, reporting a load or a failure according to fill.
 * mediate() resets both shared lists, so it runs first in a test.
 */
package com.syleto.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ant.vpn.Host;
import com.syleto.sdk.adapters.AdapterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import ads.adapters.BaseAdapter;

/** A network for the tests: it logs what it is asked; answer() makes its ads load, or fail while fill is false. */
public class FakeNet extends BaseAdapter {
    /**
     * Shared across instances; tests count its entries by substring, such as "admob load int".
     */
    static final List<String> log = new ArrayList<>();
    /**
     * Kept in creation order, which answer() follows.
     */
    static final List<FakeNet> all = new ArrayList<>();
    boolean fill = true;
    /**
     * Keyed by "int", "rew" or "ban". answer() looks up the listener for each asked format here,
     * so the mediation layer must have set it before that load is answered.
     */
    final Map<String, AdapterListener> listeners = new HashMap<>();
    /**
     * Formats requested since the last answer(), in request order, duplicates kept.
     */
    final List<String> asked = new ArrayList<>();

    FakeNet(Map<String, BaseAdapter> into, String name, int weight) {
        // The weight given here is what answer() reports on a successful load.
        super(name, new Config(name, weight, "", "", "", ""));
        into.put(name, this);
        all.add(this);
    }

    /** Host.prepare, then a plain activity and the allow list as Mediation.initialize sets them, without its fetch. */
    public static Activity mediate() throws Exception {
        Host.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Mediation.INSTANCE.setMActivity(activity);
        Mediation.INSTANCE.setMContext(activity.getApplicationContext());
        ConstantsKt.makeAllowList();
        // The lists are cleared after prepare() and the activity are set up, so entries from
        // earlier tests don't count.
        log.clear();
        all.clear();
        return activity;
    }

    static long logged(String part) {
        // A plain substring match, so "load" counts loads of every format and network.
        return log.stream().filter(s -> s.contains(part)).count();
    }

    void call(String what) { log.add(getName() + " " + what); }

    void load(String type) {
        call("load " + type);
        asked.add(type);
    }

    /** Each network answers what it was asked, in the order the networks were made. */
    static void answer() {
        for (FakeNet net : all) {
            for (String type : net.asked) {
                // A loaded ad reports its name and configured weight, the values mediation
                // compares to pick a winner.
                if (net.fill) net.listeners.get(type).onLoaded(net.getName(), net.getConfig().getWeight());
                else net.listeners.get(type).onFailed(net.getName(), type);
            }
            // Clearing makes each request answered once; a later load adds a fresh entry.
            net.asked.clear();
        }
    }

    @Override public void initialize(Activity a) { call("initialize"); }
    @Override public void loadInterstitial(Activity a) { load("int"); }
    @Override public void loadRewarded(Activity a) { load("rew"); }
    @Override public void loadBanner(Activity a) { load("ban"); }
    @Override public void showInterstitial(Activity a) { call("show int"); }
    @Override public void showRewarded(Activity a) { call("show rew"); }
    @Override public void showBanner(ViewGroup v) { call("show ban"); }
    @Override public void setInterstitialListener(AdapterListener l) { listeners.put("int", l); }
    @Override public void setRewardedListener(AdapterListener l) { listeners.put("rew", l); }
    @Override public void setBannerListener(AdapterListener l) { listeners.put("ban", l); }
    @Override public void setInterstitialCallback(InterstitialAdListener l) { }
    @Override public void setRewardedCallback(RewardedCallback c) { }
    @Override public void onStart() { call("onStart"); }
    @Override public void onResume() { call("onResume"); }
    @Override public void onPause() { call("onPause"); }
    @Override public void onStop() { call("onStop"); }
    @Override public void onRestart() { call("onRestart"); }
    @Override public void onDestroy() { call("onDestroy"); }
    @Override public void onBackPressed() { call("onBackPressed"); }
}
