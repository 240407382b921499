/*
 * Control runs in one direction through this class. load() hands an AdLoader to the runtime
 * executor, and the loader's outcome lands in loaded() or failed(). loaded() fills the view,
 * caches it and reports prepared. After that, the view's own events come back through viewListener
 * and are passed on to the ManageListener. setAdRequest has to come before load(), because the
 * body is read there; the ManageListener is read again at each event, so it can be set at any
 * time.
 */
package com.syleto.sdk.ads.manager.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syleto.sdk.R;
import com.syleto.sdk.ads.manager.network.AdLoader;
import com.syleto.sdk.ads.mraid.MRAIDBrowser;
import com.syleto.sdk.ads.mraid.MRAIDViewListener;

import java.lang.ref.WeakReference;
import java.util.UUID;

import app.ads.core.DeviceInfo;
import app.ads.core.banner.DefaultBannerView;
import app.ads.core.response.Response;
import app.ads.core.runtime.AdRuntime;
import app.ads.mraid.MraidInterstitialView;
import app.ads.mraid.MraidView;

/**
 * Loads one ad from the own ad server: POSTs the request JSON (the requestJson of the request set
 * with setAdRequest) to ad_server_url, loads the returned HTML into the banner given or into a new
 * interstitial view, and keeps the result in the module cache under viewId.
 */
public class AdManager {

    /**
     * Reports one load and what happens to that ad afterwards. prepared or failed answers the
     * load; showed, pressed and dismissed follow as the view reports them. Every call is
     * null-checked, so with no listener set the events are dropped.
     */
    public interface ManageListener {
        void showed();

        void failed();

        void prepared();

        void dismissed();

        void pressed();
    }

    /**
     * A new random value for each instance, so two managers never share a cache entry.
     */
    public final String viewId = UUID.randomUUID().toString();
    private final Activity activity;
    /**
     * Null means interstitial mode: loaded() then builds its own MraidInterstitialView instead of
     * filling a banner.
     */
    private final DefaultBannerView banner;
    private ManageListener manageListener;
    /**
     * Null, or a request without requestJson, makes load() post an empty body.
     */
    private DeviceInfo adRequest;
    /**
     * The cache only holds it weakly, so it is kept here.
     */
    private AdModule module;

    public AdManager(Activity activity) {
        // With no banner, every successful load ends in a new interstitial view.
        this(activity, null);
    }

    public AdManager(Activity activity, DefaultBannerView banner) {
        this.activity = activity;
        this.banner = banner;
    }

    public void setManageListener(ManageListener listener) {
        this.manageListener = listener;
    }

    public void setAdRequest(DeviceInfo request) {
        this.adRequest = request;
    }

    /**
     * Only hands the request to the runtime executor; the outcome arrives later through loaded()
     * or failed().
     */
    public void load() {
        AdLoader loader = new AdLoader(AdRuntime.instance.executor, new AdLoader.LoadListener() {
            @Override
            public void success(Response ad) {
                loaded(ad);
            }

            @Override
            public void failure() {
                failed();
            }
        });
        loader.setUrl(activity.getString(R.string.ad_server_url));
        loader.setRequestBody(adRequest != null && adRequest.requestJson != null ? adRequest.requestJson : "");
        AdRuntime.instance.executor.execute(loader);
    }

    private void loaded(Response response) {
        // A null or empty body counts as a failed load, so nothing is cached and prepared is not
        // sent.
        if (response.body == null || response.body.isEmpty()) {
            failed();
            return;
        }
        MraidView view;
        if (banner != null) {
            // A banner takes content only once shown (state 1).
            banner.show();
            view = banner;
        } else {
            view = new MraidInterstitialView(activity);
        }
        view.setListener(viewListener);
        view.loadContent(response.body);
        module = new AdModule(view);
        // put replaces whatever the key held before, so loading twice with one manager leaves only
        // the latest ad reachable through viewId.
        AdRuntime.instance.moduleCache.modules.put(viewId, new WeakReference<>(module));
        if (manageListener != null) {
            // prepared is only sent once the module is already in the cache under viewId.
            manageListener.prepared();
        }
    }

    private void failed() {
        if (manageListener != null) {
            manageListener.failed();
        }
    }

    private final MRAIDViewListener viewListener = new MRAIDViewListener() {
        @Override
        public void mraidViewShown(MraidView view) {
            if (manageListener != null) {
                manageListener.showed();
            }
        }

        @Override
        public void mraidViewClose(MraidView view) {
            // Closing removes the cache entry, so later lookups by viewId find nothing, even
            // though the module field still points at the view.
            AdRuntime.instance.moduleCache.modules.remove(viewId);
            if (manageListener != null) {
                manageListener.dismissed();
            }
        }

        @Override
        public void mraidViewClick(MraidView view, String url) {
            // Each click opens its URL in MRAIDBrowser, started from the manager's activity,
            // before pressed is reported.
            activity.startActivity(new Intent(activity, MRAIDBrowser.class).setData(Uri.parse(url)));
            if (manageListener != null) {
                manageListener.pressed();
            }
        }
    };
}
