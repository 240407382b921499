package com.syleto.sdk

import ads.adapters.BaseAdapter

val adapters: HashMap<String, BaseAdapter> = HashMap()
val adaptersDefaults: HashMap<String, BaseAdapter> = HashMap()
/**
 * Maps a network name to per-format flags under the keys "interstitial", "banner" and "rewarded".
 * An adapter name with no entry here, or no key for a format, is not asked for that format.
 */
val AdaptersAllow = HashMap<String, HashMap<String, Boolean>>()

/** Whether the named adapter may be asked for the format, by AdaptersAllow. */
fun isAllowed(adapterName: String, format: String) = AdaptersAllow[adapterName]?.get(format) == true

/**
 * Must run before any banner load. Calling it again replaces each network's flags with fresh maps
 * holding the same values.
 */
fun makeAllowList() {

    AdaptersAllow.put("sparrow", HashMap())
    AdaptersAllow["sparrow"]?.put("interstitial", true)
    AdaptersAllow["sparrow"]?.put("banner", true)
    // Here "sparrow" is the only network with rewarded off, while interstitial and banner stay on.
    AdaptersAllow["sparrow"]?.put("rewarded", false)

    AdaptersAllow["admob"] = HashMap()
    AdaptersAllow["admob"]?.put("interstitial", true)
    AdaptersAllow["admob"]?.put("banner", true)
    AdaptersAllow["admob"]?.put("rewarded", true)

    AdaptersAllow["yandex"] = HashMap()
    AdaptersAllow["yandex"]?.put("interstitial", true)
    AdaptersAllow["yandex"]?.put("banner", true)
    AdaptersAllow["yandex"]?.put("rewarded", true)

    AdaptersAllow["mopub"] = HashMap()
    AdaptersAllow["mopub"]?.put("interstitial", true)
    AdaptersAllow["mopub"]?.put("banner", true)
    AdaptersAllow["mopub"]?.put("rewarded", true)

    AdaptersAllow["adcolony"] = HashMap()
    AdaptersAllow["adcolony"]?.put("interstitial", true)
    AdaptersAllow["adcolony"]?.put("banner", true)
    AdaptersAllow["adcolony"]?.put("rewarded", true)

    AdaptersAllow["ironsource"] = HashMap()
    AdaptersAllow["ironsource"]?.put("interstitial", true)
    AdaptersAllow["ironsource"]?.put("banner", true)
    AdaptersAllow["ironsource"]?.put("rewarded", true)

    AdaptersAllow["unityads"] = HashMap()
    AdaptersAllow["unityads"]?.put("interstitial", true)
    AdaptersAllow["unityads"]?.put("banner", true)
    AdaptersAllow["unityads"]?.put("rewarded", true)

    AdaptersAllow["vungle"] = HashMap()
    AdaptersAllow["vungle"]?.put("interstitial", true)
    AdaptersAllow["vungle"]?.put("banner", true)
    AdaptersAllow["vungle"]?.put("rewarded", true)

}
