/*
 * Reports each network's show and click counts to a stats endpoint and fetches mediation data,
 * blocking on every HTTP call. statSend posts a JSON body, with the package name and version code
 * as headers. When that post fails, the counts go into statQueue as strings. After each send, one
 * queued entry is taken out and passed to statSendRetry, which rebuilds the body and returns false
 * on failure so the entry is queued again. httpGet returns the mediation response body, or an
 * empty string when the request fails.
 */
package com.syleto.sdk.api

import android.os.Build
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.syleto.sdk.Mediation
import java.util.LinkedList
import java.util.Queue

object Request {
    val statUrl = "http://127.0.0.1:8642/stats"

    val mediationUrl = "http://127.0.0.1:8642/mediation"

    val statQueue: Queue<HashMap<String, String>> = LinkedList()

    fun statSend(name: String, type: String, requestData: HashMap<String, Int>) {
        // A call with no show count sends nothing and also skips the retry step below, so the
        // queue is not drained on such calls.
        if (requestData["show"] == null) {
            return
        }
        // A missing click count is written as null in the body; for example, show=3 with no click
        // gives "click" : null.
        var params = """
          { "net" : "$name",
            "type" : "$type",
            "show" : ${requestData["show"]},
            "click" : ${requestData["click"]}
          }
        """

        // From API 28 on, longVersionCode is read and narrowed to Int; older versions read
        // versionCode.
        val versionCode = if (Build.VERSION.SDK_INT >= 28) Mediation.context.packageManager.getPackageInfo(Mediation.context.packageName,0).longVersionCode.toInt() else Mediation.context.packageManager.getPackageInfo(Mediation.context.packageName,0).versionCode

        // join() blocks until the callback has run, so a failed stat is already in the queue
        // before the retry step below.
        Fuel.post(statUrl)
                .timeout(5000)
                .header("X-App-Id", Mediation.context.packageName)
                .header("X-App-Version", versionCode)
                .body(params)
                .responseString { request, response, result ->
                    result.fold({ s ->
                        println(s)
                    }, { err ->
                        println("POST Failed add to queue")
                        // A failed send is kept with its counts as strings so statSendRetry can
                        // rebuild the body later; a missing click is kept as 0.
                        val failedStat = hashMapOf(
                                "net" to name,
                                "type" to type,
                                "show" to "${requestData["show"]}",
                                "click" to "${requestData["click"] ?: 0}"
                        )
                        statQueue.add(failedStat)
                    })
                }.join()

        // Resend one earlier failed stat; put it back if it fails again
        if (statQueue.size > 0) {
            // Only one entry is retried per call; a failed retry goes back to the tail, so the
            // next call tries a different entry when more are queued.
            val queued = statQueue.poll()
            if (queued != null) {
                val sent = statSendRetry(queued)
                if (!sent) {
                    statQueue.add(queued)
                }
            }
        }
    }

    /**
     * Returns true when the entry no longer needs keeping: the post succeeded, or a count is not
     * an integer (for example show "abc"), so that entry is dropped instead of requeued.
     */
    private fun statSendRetry(inParams: HashMap<String, String>): Boolean {
        val show: Int
        val click: Int
        try {
            show = inParams["show"]?.toInt() ?: 0
            click = inParams["click"]?.toInt() ?: 0
        } catch (e: Exception) {
            return true
        }
        println("MAP $inParams")
        val params = """
          { "net" : "${inParams["net"]}",
            "type" : "${inParams["type"]}",
            "show" : $show,
            "click" : $click
          }
        """
        val versionCode = if (Build.VERSION.SDK_INT >= 28) Mediation.context.packageManager.getPackageInfo(Mediation.context.packageName,0).longVersionCode.toInt() else Mediation.context.packageManager.getPackageInfo(Mediation.context.packageName,0).versionCode

        // Flipped only by the failure callback; join() ensures that callback has finished before
        // the value is returned.
        var is_success = true
        Fuel.post(statUrl)
                .timeout(5000)
                .header("X-App-Id", Mediation.context.packageName)
                .header("X-App-Version", versionCode)
                .body(params)
                .responseString { request, response, result ->
                    result.fold({ s ->
                        println(s)
                    }, { err ->
                        println("POST Failed add to queue")
                        is_success = false
                    })
                }.join()
        return is_success
    }

    /**
     * Sends a fixed version header of 2 rather than the package version used for stats; any
     * failure leaves out empty.
     */
    fun httpGet(): String {
        var out = ""
        Fuel.get(mediationUrl)
                .timeout(5000)
                .header("X-App-Id", Mediation.context.packageName)
                .header("X-App-Version", 2)
                .responseString { request, response, result ->
                    result.fold({ s: String -> out = s
                        println(out)
                    }, { err: FuelError ->
                        println(err)
                    })
                }.join()
        return out

    }
}
