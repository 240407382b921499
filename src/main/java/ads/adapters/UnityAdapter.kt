package ads.adapters

import android.app.Activity
import android.content.SharedPreferences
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
 * Unity Ads adapter. Only banner loading and interstitial/rewarded showing are wired.
 */
class UnityAdapter(name: String, config: Config) : BaseAdapter(name, config) {

	private val gdprPrefs: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", 0)

	/**
	 * Consent mapping: outside the EEA, consent is true. In the EEA, an answered non-personalized
	 * choice gives false. In the EEA with no answer, or with personalization allowed, no consent
	 * key is written.
	 */
	override fun initialize(activity: Activity) {
		val metaData = MetaData(activity)
		if (gdprPrefs.getBoolean("EEA", false)) {
			if (gdprPrefs.getBoolean("answered", false) && !gdprPrefs.getBoolean("PERSONALIZED", false)) {
				metaData["gdpr.consent"] = false
			}
		} else {
			metaData["gdpr.consent"] = true
		}
		// Metadata is committed before UnityAds.initialize so that the consent value applies from
		// the start.
		metaData.commit()
		UnityBanners.setBannerListener(BannerEventListener())
		UnityAds.addListener(AdsListener())
		// The third argument is Unity's test-mode flag.
		UnityAds.initialize(activity, adUnitIds.appId, true)
	}


	override fun loadBanner(activity: Activity) {
		UnityBanners.loadBanner(activity, adUnitIds.banner)
	}

	override fun loadInterstitial(activity: Activity) {

	}

	override fun loadRewarded(activity: Activity) {

	}

	override fun showInterstitial(activity: Activity) {
		// If the placement is not ready, nothing is shown and no callback is raised.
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

	}

	override fun setInterstitialListener(listener: AdapterListener) {

	}

	override fun setRewardedListener(listener: AdapterListener) {

	}

	override fun setInterstitialCallback(listener: InterstitialAdListener) {

	}

	override fun setRewardedCallback(callback: RewardedCallback) {

	}

	override fun setBannerListener(listener: AdapterListener) {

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

	}

	private inner class AdsListener : IUnityAdsListener {

	}

}
