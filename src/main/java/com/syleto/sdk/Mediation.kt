/*
 * Keeps a process-wide registry of ad-network adapters and forwards the host activity's lifecycle
 * events to them. initialize stores the activity and its application context, then starts
 * advertising-ID retrieval and processing. setNetwork and setDefaultsNetwork each turn a network
 * name and its ids into a config and store an adapter under that name, but only if the name is in
 * AdaptersAllow and a class from that network's library can be loaded. setNetwork puts adapters
 * into adapters and initializes them at once with the stored activity, while setDefaultsNetwork
 * puts them into adaptersDefaults without initializing them. getAdapters and the lifecycle methods
 * use adapters when it has entries and otherwise fall back to adaptersDefaults.
 */
package com.syleto.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.syleto.sdk.api.Processing
import com.syleto.sdk.utils.AdvertisingID
import ads.adapters.AdColonyAdapter
import ads.adapters.AdMobNetworkAdapter
import ads.adapters.BaseAdapter
import ads.adapters.IronSourceAdapter
import ads.adapters.MoPubAdapter
import ads.adapters.SelfAdapter
import ads.adapters.UnityAdapter
import ads.adapters.VungleAdapter
import ads.adapters.YandexAdapter

/**
 * Suppresses the lint warning for holding an Activity and a Context in a static object; both
 * references last as long as the process or until they are replaced.
 */
@SuppressLint("StaticFieldLeak")
object Mediation {
    /**
     * Only initialize assigns this, so reading context before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Assigned by initialize or setActivity; setNetwork reads it, so one of those must run first
     * or the lateinit read throws.
     */
    lateinit var mActivity: Activity
    fun initialize(activity: Activity) {
        // makeAllowList runs before anything else, and mContext is assigned before the AAID call
        // because that call is given mContext.
        makeAllowList()
        mActivity = activity
        mContext = activity.applicationContext
        AdvertisingID.retrieveAndSetAAID(mContext)
        Processing.process()
    }

    /**
     * Only replaces the activity used by later setNetwork calls; adapters that are already
     * registered are not re-initialized.
     */
    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    fun setDefaultsNetwork(
        network: String, weight: Int,
        appId: String, intId: String,
        banId: String, rewId: String
    ) {
        // The config is built before the allow-list check, so it is also created for names that
        // are then rejected.
        val conf =
            ConfigCreator().GetConfig(
                network,
                weight,
                appId,
                intId,
                banId,
                rewId
            )
        // Names missing from AdaptersAllow are ignored without any log.
        if (AdaptersAllow.containsKey(network)) {
            Log.d("MobileAdsSDK", "Adding Network: " + network)
            try {
                // Each branch first loads a class from that network's library; if the class is
                // absent, Class.forName throws before the adapter is built, so nothing is stored.
                // An allowed name with no branch is only logged. Registering the same name again
                // replaces the earlier entry.
                when (network) {
                    "adcolony" -> {
                        Class.forName("app.message.a")
                        adaptersDefaults[network] = AdColonyAdapter(network, conf)
                    }
                    "admob" -> {
                        Class.forName("com.google.android.gms.ads.AdListener")
                        adaptersDefaults[network] = AdMobNetworkAdapter(network, conf)
                    }
                    "ironsource" -> {
                        Class.forName("com.ironsource.mediationsdk.sdk.InterstitialListener")
                        adaptersDefaults[network] = IronSourceAdapter(network, conf)
                    }
                    "mopub" -> {
                        Class.forName("com.mopub.mobileads.InterstitialAdListener")
                        adaptersDefaults[network] = MoPubAdapter(network, conf)
                    }
                    "sparrow" -> {
                        Class.forName("com.syleto.sdk.ads.manager.system.AdManager")
                        adaptersDefaults[network] = SelfAdapter(network, conf)
                    }
                    "unityads" -> {
                        Class.forName("com.syleto.sdk.InterstitialAdListener")
                        adaptersDefaults[network] = UnityAdapter(network, conf)
                    }
                    "vungle" -> {
                        Class.forName("com.vungle.warren.error.VungleException")
                        adaptersDefaults[network] = VungleAdapter(network, conf)
                    }
                    "yandex" -> {
                        Class.forName("com.yandex.mobile.ads.InterstitialEventListener")
                        adaptersDefaults[network] = YandexAdapter(network, conf)
                    }
                    else -> Log.d("MobileAdsSDK", "Can't set Network, network name invalid!")
                }
            } catch (e: ClassNotFoundException) {
                // The message goes to stdout and the method returns normally, leaving
                // adaptersDefaults unchanged.
                println(e.message)
            }
        }
    }

    fun setNetwork(
        network: String, weight: Int,
        appId: String, intId: String,
        banId: String, rewId: String
    ) {
        val conf =
            ConfigCreator().GetConfig(
                network,
                weight,
                appId,
                intId,
                banId,
                rewId
            )
        if (AdaptersAllow.containsKey(network)) {
            Log.d("MobileAdsSDK", "Adding Network: " + network)
            try {
                // The when is used as an expression; the else branch and the catch both return
                // early, so the map is not written and initialize is skipped.
                adapters[network] =
                    when (network) {
                        "adcolony" -> {
                            Class.forName("app.message.a")
                            AdColonyAdapter(network, conf)
                        }
                        "admob" -> {
                            Class.forName("com.google.android.gms.ads.AdListener")
                            AdMobNetworkAdapter(network, conf)
                        }
                        "ironsource" -> {
                            Class.forName("com.ironsource.mediationsdk.sdk.InterstitialListener")
                            IronSourceAdapter(network, conf)
                        }
                        "mopub" -> {
                            Class.forName("com.mopub.mobileads.InterstitialAdListener")
                            MoPubAdapter(network, conf)
                        }
                        "sparrow" -> {
                            Class.forName("com.syleto.sdk.ads.manager.system.AdManager")
                            SelfAdapter(network, conf)
                        }
                        "unityads" -> {
                            Class.forName("com.syleto.sdk.InterstitialAdListener")
                            UnityAdapter(network, conf)
                        }
                        "vungle" -> {
                            Class.forName("com.vungle.warren.error.VungleException")
                            VungleAdapter(network, conf)
                        }
                        "yandex" -> {
                            Class.forName("com.yandex.mobile.ads.InterstitialEventListener")
                            YandexAdapter(network, conf)
                        }
                        else -> {
                            Log.d("MobileAdsSDK", "Can't set Network, network name invalid!")
                            return
                        }
                    }
            } catch (e: ClassNotFoundException) {
                println(e.message)
                return
            }
            // Only this method initializes adapters, using mActivity; setDefaultsNetwork has no
            // such step.
            adapters[network]?.initialize(mActivity)
        }
    }

    val activity: Activity get() {
        return mActivity
    }

    fun getAdapters(): HashMap<String, BaseAdapter> {
        println("A1 " + adapters.toString())
        println("A2 " + adaptersDefaults.toString())
        // Defaults are returned only as a fallback. For example, adapters empty and
        // adaptersDefaults holding admob returns adaptersDefaults; once setNetwork adds any
        // adapter, adapters is returned. The caller gets the map itself, so changes to it affect
        // this object.
        return if (adapters.isEmpty() && adaptersDefaults.isNotEmpty()) {
            adaptersDefaults
        } else {
            adapters
        }
    }

    val context: Context get() {
        return mContext
    }

    fun onBackPressed() {
        // Events reach adaptersDefaults only while adapters is empty, matching getAdapters, so the
        // two sets never receive the same event.
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onBackPressed()
        else for (adapter in adaptersDefaults.values) adapter.onBackPressed()
    }

    fun onDestroy() {
        // Neither map is cleared here, so adapters stay registered and keep receiving later events
        // after a destroy.
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onDestroy()
        else for (adapter in adaptersDefaults.values) adapter.onDestroy()
    }

    fun onPause() {
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onPause()
        else for (adapter in adaptersDefaults.values) adapter.onPause()
    }

    fun onRestart() {
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onRestart()
        else for (adapter in adaptersDefaults.values) adapter.onRestart()
    }

    fun onResume() {
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onResume()
        else for (adapter in adaptersDefaults.values) adapter.onResume()
    }

    fun onStart() {
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onStart()
        else for (adapter in adaptersDefaults.values) adapter.onStart()
    }

    fun onStop() {
        if (!adapters.isEmpty()) for (adapter in adapters.values) adapter.onStop()
        else for (adapter in adaptersDefaults.values) adapter.onStop()
    }
}
