/*
 * Mediates rewarded ads across Mediation's adapters through IDLE, CACHING and READY states. load
 * resets the shared Listener and, from coroutines, posts a load to each adapter passing isAllowed
 * onto the activity's UI thread. The Listener records each loaded network's weight and sets READY;
 * show then displays a top-weight network and returns to IDLE.
 */
package com.syleto.sdk

import android.util.Log
import app.util.AppUtils
import com.syleto.sdk.adapters.AdapterListener
import com.syleto.sdk.api.Request
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RewardedAds {
    enum class State{
        IDLE,
        CACHING,
        READY
    }
    private var state = State.IDLE

    private val adapters = Mediation.getAdapters()
    private val listener = Listener()
    /**
     * Holds only the latest launched job; each setCallback or cacheAd call replaces it.
     */
    private var requestPool : Job? = null

    fun setCallback(rewardedCallback: RewardedCallback) {
        requestPool = GlobalScope.launch {
            adapters.values.forEach {it ->
                launch {
                    // Adapter calls run on the UI thread, not inside the background coroutine.
                    Mediation.activity.runOnUiThread(){
                        it.setRewardedCallback(rewardedCallback)
                    }
                }
            }
        }
    }

    private  fun cacheAd() {
        state = State.CACHING
        // Resets the counter and weights so the previous round's results don't count in this one.
        listener.clear()

        if (adapters.isEmpty()) {
            // No adapter could report back, so the state would otherwise stay CACHING.
            state = State.IDLE
            return
        }

        requestPool = GlobalScope.launch {
                adapters.values.forEach { it ->
                    if (isAllowed(it.name, "rewarded")) {
                        launch {
                            Log.d("Async", "Ad request " + it.name)
                            Mediation.activity.runOnUiThread() {
                                it.setRewardedListener(listener)
                                it.loadRewarded(Mediation.activity)
                            }
                        }
                    }
                }
        }
    }

    private fun openAd(){
        val winner = listener.get()
        // An empty name means nothing loaded; the state still resets to IDLE.
        if (winner != ""){
            adapters[winner]?.showRewarded(Mediation.activity)
        }
        state = State.IDLE
    }

    inner class Listener : AdapterListener {
        private val mapNetworks = mutableMapOf<String,Int>()
        private val mapRequest = HashMap<String,Int>()
        private var counter = 0

        // Picks a random network among those loaded with the highest weight.
        fun get() : String {
            // Example: weights a=3, b=5, c=5 sort to b, c, a; both weight-5 entries enter
            // maxValues and one is picked uniformly.
            val pairs = mapNetworks.toList().sortedByDescending { it.second }.toMap()
            if (mapNetworks.size == 0){
                return ""
            }
            val maxPair = pairs.entries.first()
            val maxValues = mutableMapOf<String, Int>()
            for ((key, value) in pairs) {
                if (value == maxPair.value) {
                    maxValues[key] = value
                }
            }
            val chosenIndex = (0..maxValues.size - 1).random()
            return maxValues.toList()[chosenIndex].first
        }

        override fun onLoaded(name: String, weight: Int) {
            AppUtils.logDebugPair("Loaded ", name, "Rewarded")
            counter++
            mapNetworks[name] = weight

            // A single successful load makes the whole object ready.
            state = State.READY
        }
        override fun onFailed(name: String, type: String) {
            AppUtils.logDebugPair("Failed ", name, "Rewarded")

            counter++
            if (counter >= adapters.values.count { isAllowed(it.name, "rewarded") } && state != State.READY){
                state = State.IDLE
            }
        }
        override fun onClicked(name: String, type: String) {
            AppUtils.logDebugPair("Click ", name, "Rewarded")
            Request.statSend(name, type, mapRequest)
        }
        override fun onOpened(name: String, type: String) {
            AppUtils.logDebugPair("Opened ", name, "Rewarded")
            mapRequest["show"] = 1
            mapRequest["click"] = 0
        }
        override fun onClosed(name: String, type: String) {
            AppUtils.logDebugPair("Closed ", name, "Rewarded")
            // Clearing the weights makes get return an empty name until the next load.
            mapNetworks.clear()
            mapRequest.clear()
        }

        fun clear(){
            Log.d("Rewarded", "Clear")
            counter = 0
            mapNetworks.clear()
            mapRequest.clear()
        }
    }

    fun isReady() : Boolean{
        return state == State.READY
    }

    fun load(){

        // A load while CACHING is ignored, so a round in flight isn't restarted.
        if (state == State.IDLE || state == State.READY) {
            cacheAd()
        }
    }

    fun show(){
        if (state != State.READY){
            return
        }
        openAd()
    }
}
