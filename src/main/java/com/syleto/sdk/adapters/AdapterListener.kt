/*
 * Callbacks an ad adapter raises as it loads, fails, opens, closes or is clicked, each keyed by
 * name.
 */
package com.syleto.sdk.adapters

interface AdapterListener {

    fun onLoaded(name: String, weight: Int)
    fun onFailed(name: String, type: String)
    fun onOpened(name: String, type: String)
    fun onClosed(name: String, type: String)
    fun onClicked(name: String, type: String)

}
