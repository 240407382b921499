/*
 * Connects one ad network's SDK to the mediation layer through the BaseAdapter hooks. initialize
 * builds an options object from the stored GDPR answers and passes it in with the app id and the
 * three configured ids. The load methods pass an id and a private listener object. When a load
 * fills, that listener stores the ad or banner into a field and forwards the event to the
 * AdapterListener and callback given through the setters. The show methods act only on ads a
 * listener has stored, so a load must have filled first, and onDestroy releases whatever was
 * stored.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.ViewGroup
import app.message.a
import app.message.c
import app.message.d_2
import app.message.e_2
import app.message.f
import app.message.g
import app.message.AppLogger
import app.message.h
import app.message.h1
import app.message.l_2
import app.message.m_2
import app.message.n_2
import app.message.o
import app.message.LogLevel
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener

class AdColonyAdapter(
    name: String,
    config: Config
) : BaseAdapter(name, config) {

    /**
     * Read only in initialize, for the EEA, answered and PERSONALIZED flags, each taken as false
     * when absent.
     */
    private var gdprPreferences: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)

    /**
     * Set only by a listener's e callback when a load fills, so each stays null until then and the
     * show methods do nothing.
     */
    private var interstitialAd : l_2? = null
    private var rewardedAd : l_2? = null

    /**
     * Set by bannerAdListener on a filled load; showBanner returns early while it is null.
     */
    private var bannerView : f? = null

    /**
     * The listeners get load, open, close, fail and click events tagged "int", "rew" or "ban",
     * while the callbacks below get only close and reward.
     */
    private var interstitialListener : AdapterListener? = null
    private var rewardedListener : AdapterListener? = null
    private var bannerListener : AdapterListener? = null

    private var interstitialCallback : InterstitialAdListener? = null
    private var rewardedCallback : RewardedCallback? = null

    override fun onResume() {
    }

    override fun onDestroy() {
        // Removes the stored interstitial's f value from the b_4 collection; the interstitialAd
        // field itself keeps its reference.
        interstitialAd?.apply {
            i.a.a.b.a.b.c().b().b_4.remove(f)
        }

        // Releases the banner only once; a repeated call just logs.
        bannerView?.apply {
            // k_4 is set true before h is touched, so the release steps run once even if a later
            // step fails and onDestroy is called again.
            if (k_4) {
                val logType = LogLevel.WARNINGS
                AppLogger.log(0, logType.level, "Ignoring duplicate call to destroy().", logType.toAppLog)
            } else {
                k_4 = true
                val container = h
                // a() is called only when h and its b_4 are both non-null; the h1.a step below
                // runs either way.
                if (container != null && container.b_4 != null) {
                    container.a()
                }
                h1.a(e_2(this))
            }
        }

        // The same removal as for the interstitial, using the rewarded ad's f.
        rewardedAd?.apply {
            i.a.a.b.a.b.c().b().b_4.remove(f)
        }
    }

    override fun onPause() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onRestart() {
    }

    override fun onFinish() {
    }

    override fun initialize(activity: Activity) {
        // Consent is "0" only when EEA, answered and not PERSONALIZED all hold. For example,
        // EEA=true with answered=false gives "1", as does any non-EEA user.
        var consentString = "1"
        if (gdprPreferences.getBoolean("EEA", false)) {
            if (gdprPreferences.getBoolean("answered", false)) {
                if (!gdprPreferences.getBoolean("PERSONALIZED", false)) {
                    consentString = "0"
                }
            }
        }

        val adColonyOptions = h().apply {
            i.a.a.b.a.b.a(this.d, "consent_string", consentString)

            // gdpr_required is added only when h1.e returns true for that key; otherwise the key
            // is left out rather than set to false.
            if (h1.e("gdpr_required")) {
                i.a.a.b.a.b.a(this.d, "gdpr_required", true)
            }

            i.a.a.b.a.b.a(this.d, "keep_screen_on", true)
        }

        // All three configured ids are passed here at once, so every later load depends on this
        // call having run.
        a.a(activity, adColonyOptions, config.appId, config.interstitial, config.banner, config.rewarded)
    }

    override fun loadBanner(activity: Activity) {
        // Only the banner load passes d_2.c as its third argument; the interstitial load passes
        // null.
        a.a(config.banner, bannerAdListener, d_2.c)
    }

    override fun loadInterstitial(activity: Activity) {
        a.a(config.interstitial, interstitialAdListener, null)
    }

    override fun loadRewarded(activity: Activity) {
        // Sets confirmation_enabled and results_enabled to true, and sets the a and b flags to
        // false.
        val adOptions = c().apply {
            a = false
            i.a.a.b.a.b.a(c, "confirmation_enabled", true)
            b = false
            i.a.a.b.a.b.a(c, "results_enabled", true)
        }

        // The show listener is registered before the load, so the reward result of the ad loaded
        // next reaches rewardedShowListener.
        a.a(rewardedShowListener)
        a.a(config.rewarded, rewardedAdListener, adOptions)
    }

    override fun showInterstitial(activity: Activity) {
        interstitialAd?.apply {
            // b() runs only when both i_4 and j are false; otherwise the call does nothing, and
            // the trailing ?: return adds nothing as the last statement.
            if (!i_4 && !j) {
                b()
            }
        } ?: return
    }

    override fun showRewarded(activity: Activity) {
        rewardedAd?.apply {
            if (!i_4 && !j) {
                b()
            }
        } ?: return
    }

    override fun setInterstitialCallback(listener: InterstitialAdListener) {
        interstitialCallback = listener
    }

    override fun setInterstitialListener(listener: AdapterListener) {
        interstitialListener = listener
    }

    override fun setRewardedCallback(callback: RewardedCallback) {
        rewardedCallback = callback
    }

    override fun setRewardedListener(listener: AdapterListener) {
        rewardedListener = listener
    }

    override fun setBannerListener(listener: AdapterListener) {
        bannerListener = listener
    }

    override fun showBanner(group: ViewGroup) {
        // Detaches the banner from its old parent first, because an Android View can have only one
        // parent and addView would throw. Returns without touching group when no banner has
        // loaded.
        bannerView?.apply {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } ?: return

        group.removeAllViews()
        group.addView(bannerView)
    }

    /**
     * Only the fill callback is overridden, so banner failures and clicks never reach
     * bannerListener.
     */
    private val bannerAdListener = object : g() {
        override fun a(banner: f) {
            // Keeps the filled banner so showBanner can place it.
            bannerView = banner
            bannerListener?.onLoaded(name, config.weight)
        }
    }

    private val interstitialAdListener = object : m_2 {
        // e is the fill callback. The ad is stored before onLoaded is sent, so showInterstitial
        // works as soon as the mediation layer hears of the fill.
        override fun e(ad: l_2) {
            Log.d("AdColony", "Loaded")
            interstitialAd = ad
            interstitialListener?.onLoaded(name, config.weight)
        }

        override fun d(ad: l_2) {
            interstitialListener?.onOpened(name, "int")
        }

        override fun b(ad: l_2) {
            interstitialListener?.onClosed(name, "int")
            interstitialCallback?.onClosed(name)
        }

        override fun a(error: o) {
            interstitialListener?.onFailed(name, "int")

        }

        override fun a(ad: l_2) {
            interstitialListener?.onClicked(name, "int")
        }
    }

    /**
     * Maps events the same way as the interstitial listener but with the "rew" tag; c reports a
     * close exactly as b does.
     */
    private val rewardedAdListener = object : m_2 {
        override fun e(ad: l_2) {
            rewardedAd = ad
            rewardedListener?.onLoaded(name, config.weight)
        }

        override fun d(ad: l_2) {
            rewardedListener?.onOpened(name, "rew")
        }

        override fun b(ad: l_2) {
            rewardedListener?.onClosed(name, "rew")
            rewardedCallback?.onClosed(name)
        }

        override fun a(error: o) {
            rewardedListener?.onFailed(name, "rew")
        }

        override fun c(ad: l_2) {
            rewardedListener?.onClosed(name, "rew")
            rewardedCallback?.onClosed(name)
        }
    }

    // Only a successful reward is passed on, with the rewarded click that RewardedAds sends its
    // stat on.
    private val rewardedShowListener = object : n_2 {
        override fun a(zoneId: String, success: Boolean) {
            if (success) {
                rewardedCallback?.onReward(name)
                rewardedListener?.onClicked(name, "rew")
            }
        }
    }
}
