/*
 * Wraps the Yandex mobile ads SDK so a mediation layer can drive interstitial, banner and rewarded
 * ads through the BaseAdapter interface. Each load method builds a fresh SDK ad object for a block
 * ID taken from config and attaches one of three listener objects held as fields. Those listeners
 * turn SDK events into AdapterListener calls tagged with the adapter name and a type tag, and into
 * closed and reward calls on the separate callbacks. Listeners and callbacks must be set before
 * loading, because events that arrive while they are null are dropped.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.ViewGroup
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener
import com.yandex.mobile.ads.AdEventListener
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView
import com.yandex.mobile.ads.InterstitialAd
import com.yandex.mobile.ads.InterstitialEventListener
import com.yandex.mobile.ads.MobileAds
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

class YandexAdapter(name: String, config: Config) : BaseAdapter(name, config) {
    private var interstitialAd: InterstitialAd? = null
    private var bannerView: AdView? = null
    private var rewardedAd: RewardedAd? = null
    private var interstitialListener: AdapterListener? = null
    private var interstitialCallback: InterstitialAdListener? = null
    private var bannerListener: AdapterListener? = null
    private var rewardedListener: AdapterListener? = null
    private var rewardedCallback: RewardedCallback? = null
    /**
     * Read from Mediation.context when the adapter is constructed, so that context must already be
     * set by then; initialize reads the consent flags from it.
     */
    private val preferences: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)

    override fun initialize(activity: Activity) {
        // Consent is assumed unless an EEA user has answered the consent dialog
        MobileAds.setUserConsent(if (preferences.getBoolean("EEA", false) && preferences.getBoolean("answered", false)) {
            preferences.getBoolean("PERSONALIZED", false)
        } else {
            true
        })
        MobileAds.enableLogging(false)
    }

    override fun loadInterstitial(activity: Activity) {
        // Each call replaces any earlier interstitial object, and only the application context is
        // handed to the SDK, not the activity passed in.
        interstitialAd = InterstitialAd(activity.applicationContext)
        interstitialAd!!.setBlockId(config.interstitial)
        interstitialAd?.setInterstitialEventListener(interstitialEventListener)
        interstitialAd?.loadAd(AdRequest.builder().build())
    }

    override fun showInterstitial(activity: Activity) {
        // With no ad object yet the method returns at once, and with one that is not loaded it
        // does nothing, so a show before onInterstitialLoaded is silently ignored.
        if (interstitialAd?.isLoaded ?: return)
            interstitialAd?.show()
    }

    override fun loadBanner(activity: Activity) {
        // The banner view is rebuilt on every load, and the earlier one destroyed; it stays in its
        // old container until showBanner runs again.
        bannerView?.destroy()
        bannerView = AdView(activity.applicationContext)
        bannerView!!.setAdSize(AdSize.BANNER_320x50)
        bannerView?.setBlockId(config.banner)
        bannerView?.setAdEventListener(bannerEventListener)
        bannerView?.loadAd(AdRequest.Builder().build())
    }

    override fun showBanner(viewGroup: ViewGroup) {
        bannerView?.apply {
            // An Android view can have only one parent, so the banner is detached from its
            // previous container before being added. The target is then cleared so the banner is
            // its only child. Nothing happens before the first loadBanner.
            if (this.parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            viewGroup.removeAllViews()
            viewGroup.addView(this)
        }
    }

    override fun loadRewarded(activity: Activity) {
        // The new rewarded ad is stored only after its load has been requested, and showRewarded
        // applies the same loaded check as showInterstitial.
        val ad = RewardedAd(activity.applicationContext)
        ad.setBlockId(config.rewarded)
        ad.setRewardedAdEventListener(rewardedEventListener)
        ad.loadAd(AdRequest.Builder().build())
        rewardedAd = ad
    }

    override fun showRewarded(activity: Activity) {
        if (rewardedAd?.isLoaded ?: return)
            rewardedAd?.show()
    }

    /**
     * Listeners receive load, failure, open and click events, plus close events for interstitial
     * and rewarded ads; the callbacks set below receive only close events and, for rewarded ads,
     * the reward.
     */
    override fun setInterstitialListener(listener: AdapterListener) {
        this.interstitialListener = listener
    }

    override fun setInterstitialCallback(listener: InterstitialAdListener) {
        this.interstitialCallback = listener
    }

    override fun setRewardedListener(listener: AdapterListener) {
        this.rewardedListener = listener
    }

    override fun setRewardedCallback(callback: RewardedCallback) {
        this.rewardedCallback = callback
    }

    override fun setBannerListener(listener: AdapterListener) {
        this.bannerListener = listener
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onCreate() {

    }

    override fun onRestart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    /**
     * Only the banner view is released here; the interstitial and rewarded objects are left as
     * they are.
     */
    override fun onDestroy() {
        bannerView?.destroy()
    }

    /**
     * Created with the adapter and reused by every banner load; onLoaded reports config.weight
     * instead of a type tag, and leaving the app is reported as a click.
     */
    private val bannerEventListener: AdEventListener = object : AdEventListener.SimpleAdEventListener() {
        override fun onAdFailedToLoad(error: AdRequestError) {
            bannerListener?.onFailed(name, "ban")
        }

        // Banner close events are not forwarded.
        override fun onAdClosed() {

        }

        override fun onAdLoaded() {
            bannerListener?.onLoaded(name, config.weight)
        }

        override fun onAdOpened() {
            bannerListener?.onOpened(name, "ban")
        }

        override fun onAdLeftApplication() {
            bannerListener?.onClicked(name, "ban")
        }
    }

    private val interstitialEventListener: InterstitialEventListener = object : InterstitialEventListener.SimpleInterstitialEventListener() {
        override fun onInterstitialDismissed() {
            Log.d("Yandex", "Dismissed")
            // The mediation listener is told before the app callback, and both receive this
            // adapter's name.
            interstitialListener?.onClosed(name, "int")
            interstitialCallback?.onClosed(name)
        }

        override fun onInterstitialFailedToLoad(error: AdRequestError?) {
            Log.d("Yandex", "Failed")
            interstitialListener?.onFailed(name, "int")
        }

        override fun onInterstitialLoaded() {
            Log.d("Yandex", "Loaded")
            interstitialListener?.onLoaded(name, config.weight)
        }

        override fun onInterstitialShown() {
            Log.d("Yandex", "Shown")
            interstitialListener?.onOpened(name, "int")
        }

        override fun onAdLeftApplication() {
            Log.d("Yandex", "Clicked")
            interstitialListener?.onClicked(name, "int")
        }
    }

    private val rewardedEventListener: RewardedAdEventListener = object : RewardedAdEventListener.SimpleRewardedAdEventListener() {
        override fun onAdDismissed() {
            rewardedListener?.onClosed(name, "rew")
            rewardedCallback?.onClosed(name)
        }

        override fun onAdFailedToLoad(error: AdRequestError?) {
            rewardedListener?.onFailed(name, "rew")
        }

        override fun onAdLoaded() {
            rewardedListener?.onLoaded(name, config.weight)
        }

        override fun onAdShown() {
            rewardedListener?.onOpened(name, "rew")
        }

        // A reward first reaches the app callback, then the listener's onClicked with the rew tag;
        // no other rewarded event calls onClicked.
        override fun onRewarded(reward: Reward) {
            rewardedCallback?.onReward(name)
            rewardedListener?.onClicked(name, "rew")
        }
    }
}
