/*
 * Callback handed to every adapter to report an interstitial's close.
 */
package com.syleto.sdk

interface InterstitialAdListener {
    fun onClosed(name: String)
}
