/*
 * Wraps Google Mobile Ads for the mediation layer, with each load method building a fresh ad
 * object from the configured unit id and a request from buildAdRequest. The private listener
 * objects turn SDK callbacks into AdapterListener and callback events tagged "int", "ban" or
 * "rew". Ad objects are kept in fields so the show methods can display them once the SDK reports
 * them loaded, and showBanner puts the banner into the caller's ViewGroup. The consent flags in
 * the "gdpr" preferences decide the npa extra sent with every request, and initialize does nothing
 * here.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener

class AdMobNetworkAdapter(
    name: String,
    config: Config
) : BaseAdapter(name, config) {

    /**
     * Read on every buildAdRequest, so a consent change applies to the next load without
     * rebuilding the adapter.
     */
    private var gdprPreferences: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)

    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    private var bannerView: AdView? = null

    private var interstitialListener : AdapterListener? = null
    private var rewardedListener : AdapterListener? = null
    private var bannerListener : AdapterListener? = null

    private var interstitialCallback : InterstitialAdListener? = null
    private var rewardedCallback : RewardedCallback? = null

    override fun initialize(activity: Activity) {
    }

    override fun loadBanner(activity: Activity) {
        // A new AdView is created on each load, which replaces any earlier banner, destroyed
        // first. Size and unit id are set before loadAd.
        bannerView?.destroy()
        // Always the fixed AdSize.BANNER size, whatever ViewGroup showBanner later receives.
        bannerView = AdView(activity).apply {
            adSize = AdSize.BANNER
        }

        // The unit id and listener must be set before loadAd below, or the request would go out
        // without them.
        bannerView?.adUnitId = config.banner

        bannerView?.adListener = bannerAdListener
        bannerView?.loadAd(buildAdRequest())
    }

    override fun loadInterstitial(activity: Activity) {
        // A load still in progress is left alone. An ad that has finished loading, or has failed,
        // is replaced by a new InterstitialAd.
        if (interstitialAd?.isLoading == true) return

        // Built with the application context, so the ad object holds no reference to the activity
        // passed in.
        interstitialAd = InterstitialAd(activity.applicationContext).also {
            it.adUnitId = config.interstitial
            it.adListener = interstitialAdListener
            it.loadAd(buildAdRequest())
        }
    }

    override fun loadRewarded(activity: Activity) {
        val adRequest = buildAdRequest()

        // There is no isLoading guard here: each call replaces the current RewardedAd, even one
        // still loading, and every load reports to the shared rewardedAdLoadListener.
        rewardedAd = RewardedAd(activity.applicationContext, config.rewarded).also {
            it.loadAd(adRequest, rewardedAdLoadListener)
        }
    }

    override fun showInterstitial(activity: Activity) {
        // Returns only when an ad exists and is not loaded; when there is no ad, the safe call
        // below does nothing.
        if (interstitialAd?.isLoaded == false) return

        interstitialAd?.show()
    }

    override fun showRewarded(activity: Activity) {
        // The same guard as showInterstitial; display events then go to rewardedAdCallback.
        if (rewardedAd?.isLoaded == false) return

        rewardedAd?.show(activity, rewardedAdCallback)
    }

    override fun showBanner(group: ViewGroup) {
        // Detaches the banner from any earlier parent before adding it, because a View can have
        // only one parent. Returns early when no banner was ever loaded.
        bannerView?.apply {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } ?: return

        group.removeAllViews()
        group.addView(bannerView)
    }

    override fun onDestroy() {
        // Only the banner is destroyed; the interstitial and rewarded objects stay until the next
        // load replaces them.
        bannerView?.destroy()
    }

    override fun onPause() {
    }

    override fun onResume() {

    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onRestart() {
    }

    override fun onFinish() {
    }

    override fun setBannerListener(listener: AdapterListener) {
        bannerListener = listener
    }

    override fun setInterstitialListener(listener: AdapterListener) {
        interstitialListener = listener
    }

    override fun setRewardedListener(listener: AdapterListener) {
        rewardedListener = listener
    }

    override fun setInterstitialCallback(listener: InterstitialAdListener) {
        interstitialCallback = listener
    }

    override fun setRewardedCallback(callback: RewardedCallback) {
        rewardedCallback = callback
    }

    /**
     * A close is sent to both the listener and the interstitial callback, while the other events
     * go only to the listener.
     */
    private val interstitialAdListener = object : AdListener() {
        override fun onAdLoaded() {
            Log.d("ADMOB", "Loaded")
            interstitialListener?.onLoaded(name, config.weight)
        }

        override fun onAdOpened() {
            interstitialListener?.onOpened(name, "int")
        }

        override fun onAdClicked() {
            interstitialListener?.onClicked(name, "int")
        }

        override fun onAdClosed() {
            interstitialListener?.onClosed(name, "int")
            interstitialCallback?.onClosed(name)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            interstitialListener?.onFailed(name, "int")
        }
    }

    private val bannerAdListener = object : AdListener() {
        // An impression is reported as onOpened and leaving the app as onClicked, while onAdClosed
        // sends nothing.
        override fun onAdImpression() {
            bannerListener?.onOpened(name, "ban")
        }

        override fun onAdLoaded() {
            bannerListener?.onLoaded(name, config.weight)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            bannerListener?.onFailed(name, "ban")
        }

        override fun onAdLeftApplication() {
            bannerListener?.onClicked(name, "ban")
        }

        override fun onAdClosed() {
        }
    }

    /**
     * Receives the result for whichever RewardedAd was created last, with no way to tell which
     * load it came from.
     */
    private val rewardedAdLoadListener = object : RewardedAdLoadCallback() {
        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            rewardedListener?.onFailed(name, "rew")
        }

        override fun onRewardedAdLoaded() {
            rewardedListener?.onLoaded(name, config.weight)
        }
    }

    private val rewardedAdCallback = object : RewardedAdCallback() {
        override fun onRewardedAdOpened() {
            rewardedListener?.onOpened(name, "rew")
        }

        override fun onRewardedAdClosed() {
            rewardedListener?.onClosed(name, "rew")
            rewardedCallback?.onClosed(name)
        }

        // Earning a reward is the only rewarded event sent to the listener as onClicked.
        override fun onUserEarnedReward(reward: RewardItem) {
            rewardedCallback?.onReward(name)
            rewardedListener?.onClicked(name, "rew")
        }

        // A failure to show is not forwarded, so neither the listener nor the callback hears
        // anything in that case.
        override fun onRewardedAdFailedToShow(errorCode: Int) {
        }
    }

    /**
     * For example, a user outside the EEA gets npa "0", and an EEA user who answered without
     * PERSONALIZED gets npa "1". An EEA user who has not answered, or who answered with
     * PERSONALIZED true, gets an empty bundle with no npa key.
     */
    private fun buildAdRequest() : AdRequest {
        val bundle = Bundle()
        if (gdprPreferences.getBoolean("EEA",false)) {
            if (gdprPreferences.getBoolean("answered",false)) {
                if (!gdprPreferences.getBoolean("PERSONALIZED",false)) {
                    bundle.putString("npa",  "1")
                }
            }
        } else {
            bundle.putString("npa",  "0")
        }
        // The bundle is attached as network extras for AdMobAdapter, which is where the npa key is
        // read from.
        return AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bundle).build()
    }
}
