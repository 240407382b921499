/*
 * Connects the MoPub SDK to the mediation layer's BaseAdapter contract. initialize builds the SDK
 * configuration from the interstitial ad unit and the "gdpr" preferences. Banners use a MoPubView
 * rebuilt on every load. Interstitials reuse one MoPubInterstitial, guarded by
 * interstitialLoading, which the listener clears. Rewarded ads go through the static
 * MoPubRewardedVideos API. The listener objects forward SDK events to the stored AdapterListeners,
 * tagged "int", "ban" or "rew", and to the close and reward callbacks. Lifecycle calls are
 * forwarded to MoPub with Mediation.activity.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos
import com.mopub.mobileads.MoPubView
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener

class MoPubAdapter(name: String, config: Config) : BaseAdapter(name, config) {


    var banner: MoPubView? = null
    var interstitial: MoPubInterstitial? = null

    private var interstitialCallback: InterstitialAdListener? = null
    private var interstitialListener: AdapterListener? = null
    private var bannerListener: AdapterListener? = null
    private var rewardedListener: AdapterListener? = null
    private var rewardedCallback: RewardedCallback? = null


    val gdprPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
    // Guards against starting a second interstitial load while one is in progress
    var interstitialLoading = false

    override fun initialize(activity: Activity) {
        // The interstitial ad unit id is the one given to the SDK configuration.
        val sdkConfiguration = SdkConfiguration.Builder(adUnitIds.interstitial).withLogLevel(
            MoPubLog.LogLevel.INFO
        )

        // Three cases. Not EEA sets legitimate interest to true. EEA, answered and PERSONALIZED
        // false sets it to false. EEA with no answer yet, or with PERSONALIZED true, leaves the
        // builder's default untouched.
        if (gdprPreferences.getBoolean("EEA", false)) {
            if (gdprPreferences.getBoolean("answered", false)) {
                if (!gdprPreferences.getBoolean("PERSONALIZED", false))
                    sdkConfiguration.withLegitimateInterestAllowed(false)

            }
        } else {
            sdkConfiguration.withLegitimateInterestAllowed(true)
        }

        // The application context is used, and the init listener is the shared
        // MoPubInitListener.instance.
        MoPub.initializeSdk(
            activity.applicationContext, sdkConfiguration.build(), MoPubInitListener.instance
        )
    }

    override fun loadBanner(activity: Activity) {

        // Each call destroys the previous view and builds a new one on the application context.
        // showBanner attaches whichever view is newest.
        banner?.destroy()
        banner = MoPubView(activity.applicationContext)
        // Listener, ad unit and size are all set before loading, so the load result reaches
        // mopubBannerListener.
        banner?.bannerAdListener = mopubBannerListener

        banner?.adUnitId = adUnitIds.banner
        banner?.adSize = MoPubView.MoPubAdSize.HEIGHT_50

        banner?.loadAd(MoPubView.MoPubAdSize.HEIGHT_50)
        banner?.loadAd()
    }

    override fun loadInterstitial(activity: Activity) {
        Log.d("MoPub", "loading")
        // Returns without notifying any listener. Only onInterstitialLoaded or
        // onInterstitialFailed clear the flag, so calls keep returning here until one of them
        // fires.
        if (interstitialLoading) return

        // First call: interstitial is null, so the elvis branch builds one on Mediation.activity,
        // attaches the listener and loads. Later calls refresh the same object. apply returns its
        // receiver either way, so the field keeps that instance.
        interstitial = interstitial?.apply {
            interstitialLoading = true
            forceRefresh()
        } ?: MoPubInterstitial(Mediation.activity, adUnitIds.interstitial).apply {
            interstitialLoading = true
            this.interstitialAdListener = mopubInterstitialListener
            this.load()
        }

    }

    override fun loadRewarded(activity: Activity) {

        // The listener is registered on the static rewarded API before each load.
        MoPubRewardedVideos.setRewardedVideoListener(mopubRewardedListener)

        MoPubRewardedVideos.loadRewardedVideo(adUnitIds.rewarded)
    }

    override fun showInterstitial(activity: Activity) {
        Log.d("MoPub", "showing")
        // A null interstitial fails the condition and falls through to a safe call that does
        // nothing. A present but unready one returns early.
        if (interstitial != null && !interstitial?.isReady!!)
            return

        interstitial?.show()
    }

    override fun showRewarded(activity: Activity) {

        // Shows only when the SDK reports a video for the rewarded unit.
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitIds.rewarded))
            MoPubRewardedVideos.showRewardedVideo(adUnitIds.rewarded)
    }

    override fun showBanner(viewGroup: ViewGroup) {

        if (banner == null)
            return

        // A view cannot be added while it still has a parent, so it is detached first. Clearing
        // the container leaves the banner as its only child.
        if (banner?.parent != null)
            (banner?.parent as ViewGroup).removeView(banner)

        viewGroup.removeAllViews()

        viewGroup.addView(banner)
    }

    override fun setInterstitialListener(listener: AdapterListener) {
        this.interstitialListener = listener
    }


    override fun setRewardedListener(listener: AdapterListener) {
        this.rewardedListener = listener
    }

    override fun setInterstitialCallback(listener: InterstitialAdListener) {
        this.interstitialCallback = listener
    }

    override fun setRewardedCallback(callback: RewardedCallback) {
        this.rewardedCallback = callback
    }

    override fun setBannerListener(listener: AdapterListener) {
        this.bannerListener = listener
    }


    override fun onStart() {
        MoPub.onStart(Mediation.activity)
    }

    override fun onStop() {
        MoPub.onStop(Mediation.activity)

    }

    override fun onResume() {
        MoPub.onResume(Mediation.activity)
    }

    override fun onPause() {
        MoPub.onPause(Mediation.activity)

    }

    override fun onRestart() {
        MoPub.onRestart(Mediation.activity)
    }

    /**
     * Both ad objects are destroyed before the SDK's own onDestroy. The fields still hold them
     * afterwards.
     */
    override fun onDestroy() {
        interstitial?.destroy()
        banner?.destroy()
        MoPub.onDestroy(Mediation.activity)
    }

    override fun onBackPressed() {
        MoPub.onBackPressed(Mediation.activity)
    }

    val mopubRewardedListener: MoPubRewardedVideoListener = object : MoPubRewardedVideoListener {

        // Load success passes config.weight instead of a format tag.
        override fun onRewardedVideoLoadSuccess(adUnitId: String) {
            rewardedListener?.onLoaded(name, config.weight)
        }

        override fun onRewardedVideoStarted(adUnitId: String) {
            rewardedListener?.onOpened(name, "rew")
        }

        override fun onRewardedVideoClosed(adUnitId: String) {
            rewardedListener?.onClosed(name, "rew")
            rewardedCallback?.onClosed(name)
        }

        // The parameter adUnitIds shadows the adapter's adUnitIds property inside this method.
        // Completion grants the reward through the callback, then calls the listener's onClicked.
        override fun onRewardedVideoCompleted(adUnitIds: MutableSet<String>, reward: MoPubReward) {
            rewardedCallback?.onReward(name)
            rewardedListener?.onClicked(name, "rew")
        }

        override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
            rewardedListener?.onFailed(name, "rew")
        }

        // Clicks and playback errors are not forwarded.
        override fun onRewardedVideoClicked(adUnitId: String) {
        }

        override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {}
    }

    val mopubInterstitialListener: MoPubInterstitial.InterstitialAdListener =
        object : MoPubInterstitial.InterstitialAdListener {
            // Clearing the flag here and on failure is what lets loadInterstitial start another
            // load.
            override fun onInterstitialLoaded(moPubInterstitial: MoPubInterstitial?) {
                Log.d("MOPUB", "Loaded")
                interstitialLoading = false

                interstitialListener?.onLoaded(name, config.weight)
            }

            override fun onInterstitialFailed(
                moPubInterstitial: MoPubInterstitial?,
                errorCode: MoPubErrorCode?
            ) {
                interstitialLoading = false
                interstitialListener?.onFailed(name, "int")
            }

            override fun onInterstitialShown(moPubInterstitial: MoPubInterstitial?) {
                interstitialListener?.onOpened(name, "int")
            }

            override fun onInterstitialClicked(moPubInterstitial: MoPubInterstitial?) {
                interstitialListener?.onClicked(name, "int")
            }

            override fun onInterstitialDismissed(moPubInterstitial: MoPubInterstitial?) {
                interstitialListener?.onClosed(name, "int")
                interstitialCallback?.onClosed(name)
            }
        }


    val mopubBannerListener: MoPubView.BannerAdListener = object : MoPubView.BannerAdListener {
        override fun onBannerLoaded(banner: MoPubView) {
            Log.d("MoPub Banner", "loaded")
            bannerListener?.onLoaded(name, config.weight)
        }

        override fun onBannerFailed(mopubView: MoPubView?, errorCode: MoPubErrorCode?) {
            Log.d("MoPub Banner", "failed")
            bannerListener?.onFailed(name, "ban")
        }

        override fun onBannerClicked(mopubView: MoPubView?) {
            bannerListener?.onClicked(name, "ban")
        }

        // Expanding counts as opened. Collapsing is not reported.
        override fun onBannerExpanded(mopubView: MoPubView?) {
            bannerListener?.onOpened(name, "ban")
        }

        override fun onBannerCollapsed(mopubView: MoPubView?) {

        }
    }


}
