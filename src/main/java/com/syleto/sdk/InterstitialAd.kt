/*
 * Runs one interstitial across mediation adapters: load() launches one coroutine per allowed
 * adapter, and each one moves to the UI thread to register the shared inner Listener and start a
 * load. Adapters report back through that Listener, which records each loaded network's weight and
 * counts replies to move the state field. show() asks the Listener for one top-weight network and
 * shows that adapter's ad.
 */
package com.syleto.sdk

import android.util.Log
import com.syleto.sdk.adapters.AdapterListener
import com.syleto.sdk.api.Request
import app.util.AppUtils.logDebugPair
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Interstitial ad that asks every allowed mediation adapter for an ad and shows one of those that
 * loaded. Lifecycle: IDLE -> CACHING on load(), READY once any adapter reports a load, back to
 * IDLE after show or when every allowed adapter has failed.
 */
class InterstitialAd {

    /**
     * Holds the most recently launched coroutine; each setListener or load call replaces it.
     */
    private var requestPool: Job? = null

    private var state = State.IDLE
    private val listener = Listener()

    /**
     * Adapters keyed by name; openAd looks up the network chosen by Listener.get() here.
     */
    private val adapters = Mediation.getAdapters()

    fun setListener(listener: InterstitialAdListener)
    {
        // Registers the callback on every adapter, allowed or not, each time from the UI thread.
        requestPool = GlobalScope.launch {
            adapters.values.forEach {
                launch {
                    Mediation.activity.runOnUiThread {
                        it.setInterstitialCallback(listener)
                    }
                }
            }
        }
    }
    private fun cacheAd() {
        state = State.CACHING
        // Clearing first drops the weights and the reply counter left from an earlier round, so
        // onFailed counts only this round's replies.
        listener.clear()

        if (adapters.isEmpty()) {
            state = State.IDLE
            return
        }

        requestPool = GlobalScope.launch {
            // Делаем заявку на рекламу в каждой сети.
            for (adapter in adapters.values) {
                if (isAllowed(adapter.name, "interstitial")) {
                    launch {
                        Log.d("Async","Ad request ${adapter.name}")
                        // Запрос рекламы отправляем из UI-потока.
                        Mediation.activity.runOnUiThread {
                            adapter.setInterstitialListener(listener)
                            adapter.loadInterstitial(Mediation.activity)
                        }

                    }
                }
            }
        }
    }

    private fun openAd() {
        val key = listener.get()
        // An empty key means no network reported a load; state still returns to IDLE either way.
        if (key != "")
        {
            adapters[key]?.showInterstitial(Mediation.activity)
        }
        state = State.IDLE
    }

    val isReady: Boolean
        get() = state == State.READY

    fun load() {

        Log.d("STATE INT",state.name)

        when (state) {
            // A call in READY starts a new round and discards the networks already loaded; a call
            // during CACHING is ignored.
            State.IDLE, State.READY -> cacheAd()
            else -> {}
        }
    }

    fun show() {
        when (state) {
            State.READY -> openAd()
            // Реклама не загружена.
            else -> {}
        }
    }

    // Возможные состояния рекламного модуля.
    private enum class State {
        IDLE,
        CACHING,
        READY
    }


    inner class Listener : AdapterListener {
        /**
         * Counts both loads and failures in the current round.
         */
        private var counter = 0
        private val mapNetworks = mutableMapOf<String,Int>()
        /**
         * Show and click flags for the displayed ad, sent with the statistics when it closes.
         */
        private val mapRequest = hashMapOf<String,Int>()

        fun clear()
        {
            Log.d("Interstitial","Clear")
            counter = 0
            mapNetworks.clear()
            mapRequest.clear()
        }
        // Выбирает случайную сеть среди загруженных с наибольшим весом.
        fun get(): String
        {
            // Example: weights {A:3, B:5, C:5} sort to B, C, A; the top weight is 5, so B or C is
            // picked at random.
            val sortedMap = mapNetworks.toList().sortedByDescending { (_, value) -> value }.toMap()
            if (mapNetworks.size == 0) return ""
            val maxWeight = sortedMap.entries.first().value
            val filterMap = linkedMapOf<String,Int>()
            sortedMap.forEach {
                if (it.value == maxWeight)
                    filterMap[it.key] = it.value
            }
            val i = (0..filterMap.size-1).random()
            return filterMap.toList()[i].first
        }
        override fun onLoaded(name: String,weight:Int) {
            logDebugPair("Loaded ",name,"Interstitial")
            counter++
            mapNetworks[name] = weight
            state = State.READY
        }

        override fun onFailed(name: String,type:String) {
            logDebugPair("Failed ",name,"Interstitial")
            counter++
            if (counter>=adapters.values.count { isAllowed(it.name, "interstitial") })
            {
                // Example: with three allowed adapters, three failures reset the state to IDLE,
                // while one load plus two failures keeps READY.
                if (state != State.READY)
                    state = State.IDLE
            }
        }

        override fun onOpened(name: String,type:String) {
            logDebugPair("Opened ",name,"Interstitial")
            // Click starts at 0, so an ad that is shown but never clicked still reports a click
            // value.
            mapRequest["show"] = 1
            mapRequest["click"] = 0
        }

        override fun onClicked(name: String,type:String) {
            logDebugPair("Clicked ",name,"Interstitial")
            mapRequest["click"] = 1
        }

        override fun onClosed(name: String,type:String) {
            logDebugPair("Closed ",name,"Interstitial")
            Request.statSend(name,type,mapRequest)
            // After a close, get() finds no network until adapters report loads again.
            mapNetworks.clear()
            mapRequest.clear()
        }
    }
}
