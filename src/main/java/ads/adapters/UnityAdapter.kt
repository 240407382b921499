/*
 * Bridges the mediation layer to Unity Ads for banners, interstitials and rewarded ads. initialize
 * writes the stored GDPR choice into Unity metadata, registers one banner listener and one ads
 * listener, and then starts the SDK with the configured app id. Loads for full-screen formats only
 * report readiness. Banner loads hand back their view through BannerEventListener, which stores it
 * for showBanner. Listeners and callbacks come from the set* methods, and an event that arrives
 * before they are set is dropped.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.banners.IUnityBannerListener
import com.unity3d.services.banners.UnityBanners

/**
 * Unity Ads adapter. Unity reports every placement through one ads listener, so its events are
 * told apart by placement id.
 */
class UnityAdapter(name: String, config: Config) : BaseAdapter(name, config) {

	private val gdprPrefs: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
	private var bannerView: View? = null

	private var interstitialListener: AdapterListener? = null
	private var rewardedListener: AdapterListener? = null
	private var bannerListener: AdapterListener? = null
	private var interstitialCallback: InterstitialAdListener? = null
	private var rewardedCallback: RewardedCallback? = null

	override fun initialize(activity: Activity) {
		val metaData = MetaData(activity)
		// Outside the EEA, consent is written as true. Inside it, an answered non-personalized
		// choice writes false, and an unanswered or personalized choice writes no consent key at
		// all.
		if (gdprPrefs.getBoolean("EEA", false)) {
			if (gdprPrefs.getBoolean("answered", false) && !gdprPrefs.getBoolean("PERSONALIZED", false)) {
				metaData["gdpr.consent"] = false
			}
		} else {
			metaData["gdpr.consent"] = true
		}
		// The metadata values are committed before the SDK is initialized below.
		metaData.commit()
		UnityBanners.setBannerListener(BannerEventListener())
		// Both listeners are registered before initialize, so events raised once the SDK starts
		// already have a receiver.
		UnityAds.addListener(AdsListener())
		UnityAds.initialize(activity, adUnitIds.appId, true)
	}


	override fun loadBanner(activity: Activity) {
		// No result is reported here; success arrives as onUnityBannerLoaded, which saves the
		// view.
		UnityBanners.loadBanner(activity, adUnitIds.banner)
	}

	// Unity caches placements itself: a ready placement is reported at once, any other through the
	// ready event.
	override fun loadInterstitial(activity: Activity) {
		if (UnityAds.isReady(adUnitIds.interstitial))
			interstitialListener?.onLoaded(name, config.weight)
	}

	override fun loadRewarded(activity: Activity) {
		if (UnityAds.isReady(adUnitIds.rewarded))
			rewardedListener?.onLoaded(name, config.weight)
	}

	override fun showInterstitial(activity: Activity) {
		// Showing a placement that is not ready is skipped, and no event is sent to the listeners.
		if (!UnityAds.isReady(adUnitIds.interstitial))
			return
		UnityAds.show(activity, adUnitIds.interstitial)
	}

	override fun showRewarded(activity: Activity) {
		if (!UnityAds.isReady(adUnitIds.rewarded))
			return
		UnityAds.show(activity, adUnitIds.rewarded)
	}

	override fun showBanner(viewGroup: ViewGroup) {
		// Before any banner has loaded, bannerView is null and the call returns. Otherwise the
		// view is moved out of its old parent, since a view may have only one parent.
		val banner = bannerView ?: return
		if (banner.parent != null)
			(banner.parent as ViewGroup).removeView(banner)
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

	override fun onResume() {

	}

	override fun onPause() {

	}

	override fun onDestroy() {

	}

	override fun onStart() {

	}

	override fun onStop() {

	}

	override fun onRestart() {
	}

	override fun onFinish() {

	}

	private inner class BannerEventListener : IUnityBannerListener {
		override fun onUnityBannerLoaded(placementId: String, view: View) {
			// Each load overwrites the stored view regardless of placement id, so showBanner
			// always uses the latest one.
			bannerView = view
			bannerListener?.onLoaded(name, config.weight)
		}
	}

	private inner class AdsListener : IUnityAdsListener {
		override fun onUnityAdsReady(placementId: String) {
			// A placement id matching neither configured id is ignored. If both ids were equal,
			// only the interstitial branch would run, because when takes the first match.
			when (placementId) {
				adUnitIds.interstitial -> interstitialListener?.onLoaded(name, config.weight)
				adUnitIds.rewarded -> rewardedListener?.onLoaded(name, config.weight)
			}
		}

		override fun onUnityAdsStart(placementId: String) {
			when (placementId) {
				adUnitIds.interstitial -> interstitialListener?.onOpened(name, "int")
				adUnitIds.rewarded -> rewardedListener?.onOpened(name, "rew")
			}
		}

		// A rewarded placement that finishes earns its reward before it is reported closed.
		override fun onUnityAdsFinish(placementId: String) {
			when (placementId) {
				adUnitIds.interstitial -> {
					interstitialListener?.onClosed(name, "int")
					interstitialCallback?.onClosed(name)
				}
				adUnitIds.rewarded -> {
					rewardedCallback?.onReward(name)
					// The rewarded listener hears a click and then a close, and rewardedCallback's
					// close comes last.
					rewardedListener?.onClicked(name, "rew")
					rewardedListener?.onClosed(name, "rew")
					rewardedCallback?.onClosed(name)
				}
			}
		}
	}

}
