/*
 * Shows the consent form offering personalized and non-personalized ads and records the choice in
 * the "gdpr" preferences. showConfirmDialog reads the address saved under policy_url, builds the
 * form with both options and starts loading it. The form is shown only from onConsentFormLoaded,
 * so nothing appears until loading finishes. On close, a PERSONALIZED or NON_PERSONALIZED status
 * writes the PERSONALIZED flag and sets answered, which GDPR checks before prompting again.
 */
package com.syleto.sdk.consent.gdpr

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.syleto.sdk.Mediation
import java.net.MalformedURLException
import java.net.URL

class ConfirmDialog {
    /**
     * If policy_url is empty or malformed, the caught exception leaves this unset, and the Builder
     * call then throws UninitializedPropertyAccessException, which GDPR.showDialog catches.
     */
    private lateinit var privacyUrl: URL
    private lateinit var form: ConsentForm
    /**
     * Read when the object is constructed, so Mediation.activity must already hold an activity at
     * that point.
     */
    val gdprPreferences: SharedPreferences = Mediation.activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
    fun showConfirmDialog(activity: Activity) {
        try {
            val policyUrl = gdprPreferences.getString("policy_url", "")
            privacyUrl = URL(policyUrl)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        form = ConsentForm.Builder(activity, privacyUrl).withListener(object : ConsentFormListener() {
            override fun onConsentFormLoaded() {
                // Consent form loaded successfully.
                Log.d("DIALOG", "Consent form loaded successfully.")
                // form is assigned before load() is called, so it is set by the time this callback
                // runs.
                form.show()
            }

            override fun onConsentFormOpened() {
                // Consent form was displayed.
                Log.d("DIALOG", "Consent form was displayed.")
            }

            override fun onConsentFormClosed(
                    consentStatus: ConsentStatus,
                    userPrefersAdFree: Boolean) {
                Log.d("DIALOG", "Consent form was closed: $consentStatus")
                // answered is set only for these two statuses; any other status, or a form error,
                // leaves it false, so the dialog can appear again on the next consentProcess call.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    gdprPreferences.edit().putBoolean("PERSONALIZED", false).apply()
                    gdprPreferences.edit().putBoolean("answered", true).apply()
                }
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    gdprPreferences.edit().putBoolean("PERSONALIZED", true).apply()
                    gdprPreferences.edit().putBoolean("answered", true).apply()
                }
            }

            override fun onConsentFormError(errorDescription: String) {

                Log.d("DIALOG", "Error: $errorDescription")
            }
        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()

        form.load()
    }
}
