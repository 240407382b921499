/*
 * Connects the IronSource SDK to the mediation layer's BaseAdapter contract for interstitial,
 * banner and rewarded ads. initialize sets consent from the "gdpr" shared preferences and starts
 * all three ad units under the app id from adUnitIds. The load and show methods drive IronSource's
 * static API. Three listener objects turn SDK events into calls on the AdapterListener stored for
 * each format, tagged "int", "ban" or "rew", and close or reward events also reach the
 * InterstitialAdListener or RewardedCallback. Events that arrive before the matching setter has
 * run are dropped by the safe calls.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener

class IronSourceAdapter(name: String, config: Config) : BaseAdapter(name, config) {

    private var interstitialListener: AdapterListener? = null
    private var bannerListener: AdapterListener? = null
    private var rewardedListener: AdapterListener? = null
    var bannerLayout: IronSourceBannerLayout? = null
    private var rewardedCallback: RewardedCallback? = null
    private var interstitialCallback: InterstitialAdListener? = null

    /**
     * Read when the property is initialized during construction, so Mediation.context must already
     * be set when the adapter is created.
     */
    val gdprPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)


    override fun initialize(activity: Activity) {
        // Consent is withheld only when an EEA user has answered and declined personalized ads
        IronSource.setConsent(
            !gdprPreferences.getBoolean(
                "EEA",
                false
            ) || !gdprPreferences.getBoolean("answered", false) || gdprPreferences.getBoolean("PERSONALIZED", false)
        )

        IronSource.shouldTrackNetworkState(activity, true)

        // Interstitial, banner and rewarded units are all started here. Later calls use
        // adUnitIds.banner and adUnitIds.rewarded as placement names.
        IronSource.init(
            activity,
            adUnitIds.appId,
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.BANNER,
            IronSource.AD_UNIT.REWARDED_VIDEO
        )
    }


    /**
     * Returns silently when loadBanner has never created a layout.
     */
    override fun showBanner(viewGroup: ViewGroup) {

        if (bannerLayout == null) {
            return

        }

        // An Android view can have only one parent, and adding one that is still attached throws,
        // so it is detached from any earlier container first.
        if (bannerLayout?.parent != null)
            (bannerLayout?.parent as ViewGroup).removeView(bannerLayout)

        // Clears every other child of the target, including a banner another adapter may have
        // placed there, so this layout is its only child.
        viewGroup.removeAllViews()

        viewGroup.addView(bannerLayout)
    }


    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onResume() {
        // Uses the shared Mediation.activity rather than an activity passed in, as onPause does.
        IronSource.onResume(Mediation.activity)
    }

    override fun onPause() {
        IronSource.onPause(Mediation.activity)

    }

    override fun onRestart() {

    }

    override fun onDestroy() {
        bannerLayout?.let { IronSource.destroyBanner(it) }

    }

    override fun onBackPressed() {

    }

    override fun loadBanner(activity: Activity) {
        // Each call destroys the previous layout and replaces it with a new one, and showBanner
        // then uses the newest layout.
        bannerLayout?.let { IronSource.destroyBanner(it) }
        bannerLayout = IronSource.createBanner(
            activity,

            ISBannerSize.BANNER
        )

        // The listener is attached before the load request, so the load result reaches
        // ironSourceBannerListener.
        bannerLayout?.bannerListener = ironSourceBannerListener

        IronSource.loadBanner(bannerLayout, adUnitIds.banner)
    }

    override fun loadInterstitial(activity: Activity) {


        // The listener is registered on the global SDK before each load. onInterstitialAdReady
        // then reports onLoaded with config.weight.
        IronSource.setInterstitialListener(ironSourceInterstitialListener)

        IronSource.loadInterstitial()
    }


    /**
     * Only the listener is registered here and no load is requested. Readiness arrives through
     * onRewardedVideoAvailabilityChanged.
     */
    override fun loadRewarded(activity: Activity) {

        IronSource.setRewardedVideoListener(ironSourceRewardedListener)
    }

    override fun showInterstitial(activity: Activity) {
        // When no interstitial is ready, nothing is shown and no listener is told.
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial()
    }

    override fun showRewarded(activity: Activity) {

        if (IronSource.isRewardedVideoAvailable())
            IronSource.showRewardedVideo(adUnitIds.rewarded)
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


    val ironSourceRewardedListener: RewardedVideoListener = object : RewardedVideoListener {
        override fun onRewardedVideoAdClicked(placement: Placement?) {

        }

        // Close goes to both the tagged listener and the untagged callback.
        override fun onRewardedVideoAdClosed() {
            rewardedListener?.onClosed(name, "rew")
            rewardedCallback?.onClosed(name)
        }

        override fun onRewardedVideoAdEnded() {

        }

        override fun onRewardedVideoAdOpened() {
            rewardedListener?.onOpened(name, "rew")
        }

        // The reward reaches rewardedCallback first, then the listener's onClicked with the "rew"
        // tag.
        override fun onRewardedVideoAdRewarded(placement: Placement?) {
            rewardedCallback?.onReward(name)
            rewardedListener?.onClicked(name, "rew")
        }

        override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {

        }

        override fun onRewardedVideoAdStarted() {

        }

        // Only a change to available is reported. A change to unavailable sends nothing, not even
        // onFailed.
        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            if (available)
                rewardedListener?.onLoaded(name, config.weight)
        }
    }


    val ironSourceInterstitialListener: InterstitialListener = object : InterstitialListener {
        override fun onInterstitialAdClicked() {
            interstitialListener?.onClicked(name, "int")
        }

        override fun onInterstitialAdClosed() {
            interstitialListener?.onClosed(name, "int")
            interstitialCallback?.onClosed(name)
        }

        override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
            interstitialListener?.onFailed(name, "int")
        }

        override fun onInterstitialAdOpened() {
            interstitialListener?.onOpened(name, "int")
        }

        // Loaded events pass config.weight in place of a format tag. Show failure and show success
        // below send nothing.
        override fun onInterstitialAdReady() {
            Log.d("ISource", "Loaded")
            interstitialListener?.onLoaded(name, config.weight)
        }

        override fun onInterstitialAdShowFailed(error: IronSourceError?) {

        }

        override fun onInterstitialAdShowSucceeded() {

        }
    }

    val ironSourceBannerListener: BannerListener = object : BannerListener {
        override fun onBannerAdClicked() {
            bannerListener?.onClicked(name, "ban")
        }

        override fun onBannerAdLeftApplication() {

        }

        override fun onBannerAdLoadFailed(error: IronSourceError?) {
            bannerListener?.onFailed(name, "ban")
        }

        override fun onBannerAdLoaded() {
            bannerListener?.onLoaded(name, config.weight)
        }

        override fun onBannerAdScreenDismissed() {

        }

        // Presenting the banner's full screen counts as opened. Dismissal and leaving the
        // application are not reported.
        override fun onBannerAdScreenPresented() {
            bannerListener?.onOpened(name, "ban")
        }
    }
}
