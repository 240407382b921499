/*
 * Loads the ad networks to mediate, either from a JSON array cached in shared preferences or from
 * Request.httpGet, and hands them to Mediation. process is the entry point: it fetches again when
 * the cache timestamp is ten minutes old or more, then parses what is stored. parseResponse starts
 * every default adapter when nothing is cached or the array yields no networks. Otherwise it
 * registers each enabled network whose name is in AdaptersAllow. The preferences are read when the
 * object is first used, so Mediation.context must be set by then.
 */
package com.syleto.sdk.api

import android.content.SharedPreferences
import android.util.Log
import com.beust.klaxon.JsonReader
import com.beust.klaxon.Klaxon
import com.syleto.sdk.Mediation
import com.syleto.sdk.AdaptersAllow
import com.syleto.sdk.adaptersDefaults
import java.io.StringReader

object Processing {
    private const val PREF_NAME = "network-settings"
    private var PRIVATE_MODE = 0
    private val networkPreferences: SharedPreferences = Mediation.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

    /**
     * Property names must match the JSON keys, since Klaxon maps each array element onto them.
     */
    data class Network(
        val name: String,
        val enable: Boolean,
        val priority: Int,
        val app_id: String,
        val interstitial_id: String,
        val banner_id: String,
        val rewarded_id: String
    )

    private fun parseResponse() {
        var networks = arrayListOf<Network>()
        val storedNetworks = networkPreferences.getString("networks", "")

        /**
         * With no cache, the defaults are started and a fetch is saved, but the fetched list is
         * only parsed on a later call.
         */
        if (storedNetworks == "") {
            if (!adaptersDefaults.isNullOrEmpty()) {
                //start default adapters
                for (entry in adaptersDefaults) {
                    var adapter = adaptersDefaults[entry.key]

                    adapter?.initialize(Mediation.activity)
                }
            }
            //if local config empty, request new
            requestConfig()
        } else {
            val klaxon = Klaxon()
            // Expects a top-level JSON array; elements that parse to null are skipped.
            JsonReader(StringReader(storedNetworks)).use { reader ->
                reader.beginArray {
                    while (reader.hasNext()) {
                        val network = klaxon.parse<Network>(reader)
                        if (network != null) {
                            networks.add(network)
                        }
                    }
                }
            }
            println(networks)

            if (networks.isNullOrEmpty()) {
                if (!adaptersDefaults.isNullOrEmpty()) {
                    //start default adapters
                    for (entry in adaptersDefaults) {
                        var adapter = adaptersDefaults[entry.key]

                        adapter?.initialize(Mediation.activity)
                    }
                }
            } else {
                for (network in networks) {
                    // Disabled networks and names missing from AdaptersAllow are skipped without
                    // notice.
                    if (network.enable && AdaptersAllow.containsKey(network.name)) {
                        Mediation.setNetwork(
                            network.name,
                            network.priority,
                            network.app_id,
                            network.interstitial_id,
                            network.banner_id,
                            network.rewarded_id
                        );
                    }

                }
            }
        }
    }

    private fun requestConfig() {
        var networkResponse = Request.httpGet()
        // An empty reply leaves the cache and timestamp unchanged, so a stale timestamp triggers
        // another fetch next time.
        if (networkResponse != "") {
            saveToPrefs(networkResponse)
        }

    }

    private fun saveToPrefs(response: String) {
        // apply writes asynchronously; the list and its timestamp go in two separate edits.
        networkPreferences.edit().putString("networks", response).apply()
        networkPreferences.edit().putLong("networks_ts", System.currentTimeMillis()).apply()
    }

    fun process() {
        // A missing timestamp defaults to 0, so diff is huge and the first call always fetches.
        val tsLong = networkPreferences.getLong("networks_ts", 0)
        val currentMillis = System.currentTimeMillis();
        val diff = currentMillis - tsLong;

        // Integer division: 599999 ms gives 9 minutes and a local parse, while 600000 ms gives 10
        // and a fetch.
        if (diff / 1000 / 60 < 10) {
            Log.d("Processing", "parsing local")
        } else {
            Log.d("Processing", "Http get")
            requestConfig()
        }
        // Runs after either branch, so a fresh fetch is parsed in the same call.
        parseResponse()

    }
}
