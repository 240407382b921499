/*
 * Holds one network's weight, app id and an id for each ad format.
 */
package com.syleto.sdk

data class Config(var name: String, var weight: Int, var appId: String, var interstitial: String ,var banner: String, var rewarded: String)
