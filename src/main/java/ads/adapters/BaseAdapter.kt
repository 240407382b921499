package ads.adapters

import android.app.Activity
import android.view.ViewGroup
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener

/**
 * The base of every network adapter. Mediation, Processing, InterstitialAd, BannerAd and
 * RewardedAds drive each network only through these methods; adUnitIds is the same config, under
 * the name the adapters read their unit ids by.
 */
abstract class BaseAdapter(val name: String, val config: Config) {
    /**
     * The same object as config, not a copy, so a change made through either name is seen through
     * the other.
     */
    val adUnitIds: Config = config

    abstract fun initialize(activity: Activity)
    abstract fun loadInterstitial(activity: Activity)
    abstract fun loadRewarded(activity: Activity)
    abstract fun loadBanner(activity: Activity)
    abstract fun showInterstitial(activity: Activity)
    abstract fun showRewarded(activity: Activity)
    abstract fun showBanner(viewGroup: ViewGroup)

    abstract fun setInterstitialListener(listener: AdapterListener)
    abstract fun setRewardedListener(listener: AdapterListener)
    abstract fun setBannerListener(listener: AdapterListener)
    abstract fun setInterstitialCallback(listener: InterstitialAdListener)
    abstract fun setRewardedCallback(callback: RewardedCallback)

    abstract fun onStart()
    abstract fun onResume()
    abstract fun onPause()
    abstract fun onStop()
    abstract fun onRestart()
    abstract fun onDestroy()
    /**
     * Only these three hooks have empty defaults; every adapter must implement all the methods
     * above.
     */
    open fun onBackPressed() {}
    open fun onCreate() {}
    open fun onFinish() {}
}
