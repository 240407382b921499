/*
 * Callbacks an app supplies, passed to each adapter by RewardedAds.setCallback.
 */
package com.syleto.sdk

interface RewardedCallback {
    fun onReward(name: String)
    fun onClosed(name: String)
}
