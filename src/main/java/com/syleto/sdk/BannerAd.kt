/*
 * Loads banner ads from several mediation adapters at once and shows the network with the highest
 * reported weight. A call to load from IDLE clears the Listener and asks each allowed adapter for
 * a banner on the activity's UI thread. The Listener counts the loaded and failed callbacks. Once
 * that count reaches the number of allowed adapters, it shows the pick in the view last given to
 * load. The outer class and the Listener share the state and bannerView fields.
 */
package com.syleto.sdk

import android.util.Log
import android.view.ViewGroup
import com.syleto.sdk.adapters.AdapterListener
import com.syleto.sdk.api.Request
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class BannerAd {
    /**
     * Keyed by adapter name, and openAd looks up the name reported in onLoaded here.
     */
    val adapters = Mediation.getAdapters()
    /**
     * Assigned before the state check in load, so callbacks show into the latest view passed to
     * load.
     */
    private lateinit var bannerView: ViewGroup
    private val listener = Listener()
    private var requestPool: Job? = null
    /**
     * CACHING in cacheAd, READY on any onLoaded, and back to IDLE when every adapter fails or a
     * banner closes.
     */
    private var state = State.IDLE

    /**
     * Only IDLE starts a round; during CACHING or READY the call only updates bannerView.
     */
    fun load(view: ViewGroup) {
        bannerView = view
        when (state) {
            State.CACHING -> return
            State.IDLE -> cacheAd(view)
            State.READY -> return
        }
    }

    /**
     * Does nothing unless READY.
     */
    fun show(view: ViewGroup) {
        when (state) {
            State.READY -> openAd(view)
            else -> return
        }
    }

    private fun cacheAd(view: ViewGroup) {
        state = State.CACHING
        // Resets the counter and the weights so that results from the previous round don't count
        // in this one.
        listener.clear()

        // With no adapters no callback can arrive, so the state returns to IDLE at once.
        if (adapters.isEmpty()) {
            state = State.IDLE
            return
        }

        requestPool = GlobalScope.launch {
            for (adapter in adapters.values) {
                Log.d(
                    "Banners",
                    "try " + adapter.name + " " + AdaptersAllow[adapter.name]?.get("banner")
                )
                // Skipped adapters are also left out of Listener.allowed, so the expected callback
                // count matches the requests sent.
                if (isAllowed(adapter.name, "banner"))
                    launch {
                        Log.d("Async", "Ad request ${adapter.name}")
                        // The coroutine only schedules the request; setting the listener and
                        // calling loadBanner run on the UI thread.
                        Mediation.activity.runOnUiThread {
                                adapter.setBannerListener(listener)
                                adapter.loadBanner(Mediation.activity)
                            }
                    }
            }
        }
    }

    private fun openAd(view: ViewGroup) {
        val adapterName = listener.get()

        // An empty name means nothing has loaded in this round.
        if (adapterName == "") return

        adapters[adapterName]?.showBanner(view)
    }

    fun isReady(): Boolean {
        return state == State.READY
    }

    enum class State { IDLE, CACHING, READY }

    inner class Listener : AdapterListener {
        var counter = 0
        /**
         * Network name to weight from onLoaded; a repeat load for the same name overwrites its
         * weight.
         */
        val mapNetworks = LinkedHashMap<String, Int>()
        val mapRequest = HashMap<String, Int>()
        // The adapters asked for a banner in a round, those whose "banner" flag is on.
        private val allowed get() = adapters.values.count { isAllowed(it.name, "banner") }

        /**
         * For example, {a=3, b=5, c=5} sorts to b, c, a with a max weight of 5, so b or c is
         * picked at random.
         */
        fun get(): String {
            val sortedMap = mapNetworks.toList().sortedByDescending { it.second }.toMap()
            if (mapNetworks.size == 0) return ""
            // pick a random network among those sharing the highest weight
            val (_, maxWeight) = sortedMap.entries.first()
            val sortedNetworks = mutableMapOf<String, Int>()
            for ((k, v) in sortedMap) {
                if (v == maxWeight) {
                    sortedNetworks[k] = v
                }
            }
            val selectedNetworkIndex = (0..sortedNetworks.size - 1).random()
            return sortedNetworks.toList()[selectedNetworkIndex].first
        }

        override fun onClicked(name: String, type: String) {
            Log.d("Banner", "Clicked " + name)
            mapRequest["show"] = 1
            mapRequest["click"] = 1
            Request.statSend(
                name,
                type,
                mapRequest
            )
        }

        override fun onClosed(name: String, type: String) {
            Log.d("Banner", "Closed " + name)
            mapNetworks.clear()
            mapRequest.clear()
            state = State.IDLE
        }

        override fun onFailed(name: String, type: String) {
            Log.d("Banner", "failed " + name)
            counter += 1
            // Once every allowed adapter has reported and at least one loaded, a late failure still
            // shows the best loaded banner.
            if (counter >= allowed && state == State.READY) {
                openAd(bannerView)
            }
            // Every allowed adapter has reported and none loaded, so the state goes back to IDLE and
            // load can start a new round.
            if (counter >= allowed && state != State.READY) {
                state = State.IDLE
            }
        }

        /**
         * A higher weight makes this network more likely to be chosen by get.
         */
        override fun onLoaded(name: String, weight: Int) {
            Log.d("Banner", "Loaded " + name)
            counter += 1
            mapNetworks[name] = weight
            state = State.READY
            // Waits for all allowed adapters to report before showing, so the highest-weight network
            // can be picked.
            if (counter >= allowed) {
                openAd(bannerView)
            }
        }

        override fun onOpened(name: String, type: String) {
            Log.d("Banner", "Opened " + name)
        }

        fun clear() {
            Log.d("Banner", "Clear")
            counter = 0
            mapNetworks.clear()
            mapRequest.clear()
        }
    }
}
