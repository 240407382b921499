/*
 * Decides whether the user needs a consent prompt and stores the outcome in the "gdpr" preferences
 * it shares with ConfirmDialog. consentProcess saves the policy address, then checkUserEEA makes a
 * blocking request to the eea_check_url resource and reads its is_request_in_eea_or_unknown flag.
 * The result is stored as EEA. When it is true and no earlier answer is recorded, the consent
 * dialog is shown; when it is false, PERSONALIZED is set to true without asking.
 */
package com.syleto.sdk.consent.gdpr

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import com.beust.klaxon.Parser
import com.github.kittinunf.fuel.httpGet
import com.syleto.sdk.Mediation
import com.syleto.sdk.R
import java.io.StringReader

class GDPR {
    val gdprPreferences: SharedPreferences = Mediation.activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
    /**
     * A failed request is given a body holding true, and a null parse result also gives true, so a
     * lookup that cannot be made counts as inside the EEA.
     */
    private fun checkUserEEA(): Boolean {
        class EEAResult(
                val is_request_in_eea_or_unknown: Boolean
        )

        var out = ""

        val eeaCheckUrl = Mediation.activity.getString(R.string.eea_check_url)
        eeaCheckUrl.httpGet().timeout(5000).responseString { _, _, result ->
            result.fold({ body: String ->
                out = body
                println(out)
            }, { err ->
                println(err)
                // Treat the user's location as unknown when the check fails
                out = "{\"is_request_in_eea_or_unknown\":true}"
            })
        }.join()
        println("GDPR RESPONSE: $out")
        val klaxon = Klaxon()
        val parser: Parser = klaxon.parser(EEAResult::class)
        val json: JsonObject = parser.parse(StringReader(out)) as JsonObject

        val result = klaxon.fromJsonObject(json, EEAResult::class.java, EEAResult::class) as EEAResult?

        return result?.is_request_in_eea_or_unknown ?: true
    }

    fun consentProcess(policyUrl: String) {
        // An empty address is not saved, so any earlier policy_url stays in place for
        // ConfirmDialog.
        if (policyUrl != "") {
            gdprPreferences.edit().putString("policy_url", policyUrl).apply()
        } else {
            Log.d("POLICY", "Url: $policyUrl incorrect!")
        }
        val needGDPR = checkUserEEA()
        gdprPreferences.edit().putBoolean("EEA", needGDPR).apply()
        if (needGDPR) {
            if (!gdprPreferences.getBoolean("answered", false)) {
                showDialog()
            }
        } else {
            gdprPreferences.edit().putBoolean("PERSONALIZED", true).apply()
        }
    }

    private fun showDialog() {
        Log.d("GDPR", "Show dialog")

        try {
            ConfirmDialog().showConfirmDialog(Mediation.activity)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
}
