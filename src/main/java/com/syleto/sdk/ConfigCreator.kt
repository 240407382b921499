/*
 * Builds a Config, mapping intId, banId and rewId to interstitial, banner and rewarded.
 */
package com.syleto.sdk

class ConfigCreator(){
    fun GetConfig(network: String, weight: Int, appId: String, intId: String, banId: String, rewId: String): Config {
        return Config(network, weight, appId, intId, banId, rewId)
    }
}
