/*
 * Bridges the mediation layer to Vungle for banners, interstitials and rewarded ads. initialize
 * passes the stored GDPR choice to Vungle and starts the SDK, and every load is skipped until the
 * SDK reports it is initialized. All loads share loadCallback and all shows share playCallback.
 * Each callback routes an event by comparing its placement id with the configured banner,
 * interstitial and rewarded ids. The banner view is fetched from Banners on show, not on load, and
 * is destroyed when it is replaced or in onDestroy.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener
import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner

/**
 * Vungle adapter. Loads and shows go through shared callbacks that tell the formats apart by
 * placement id.
 */
class VungleAdapter(name: String, config: Config) : BaseAdapter(name, config) {

	private val gdprPrefs: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
	private var banner: VungleBanner? = null

	private var interstitialListener: AdapterListener? = null
	private var rewardedListener: AdapterListener? = null
	private var bannerListener: AdapterListener? = null
	private var interstitialCallback: InterstitialAdListener? = null
	private var rewardedCallback: RewardedCallback? = null

	override fun initialize(activity: Activity) {
		// Outside the EEA, the user is opted in. Inside it, only an answered non-personalized
		// choice opts out; an unanswered or personalized choice leaves the status unchanged here.
		// The string is the consent message version passed with the status.
		if (gdprPrefs.getBoolean("EEA", false)) {
			if (gdprPrefs.getBoolean("answered", false) && !gdprPrefs.getBoolean("PERSONALIZED", false)) {
				Vungle.updateConsentStatus(
					Vungle.Consent.OPTED_OUT,
					"1.0.0"
				)
			}
		} else {
			Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0")
		}
		Vungle.init(adUnitIds.appId, activity, VungleInitCallback())
	}

	override fun loadBanner(activity: Activity) {
		// A load requested before initialization finishes is dropped without any listener event.
		if (Vungle.isInitialized())
			Banners.loadBanner(adUnitIds.banner, AdConfig.AdSize.BANNER, loadCallback)
	}

	override fun loadInterstitial(activity: Activity) {
		if (Vungle.isInitialized())
			Vungle.loadAd(adUnitIds.interstitial, loadCallback)
	}

	override fun loadRewarded(activity: Activity) {
		if (Vungle.isInitialized())
			Vungle.loadAd(adUnitIds.rewarded, loadCallback)
	}

	override fun showInterstitial(activity: Activity) {
		// canPlayAd gates every show, and a placement that cannot play is skipped with no event.
		if (!Vungle.canPlayAd(adUnitIds.interstitial))
			return
		// Each play uses a new default AdConfig and reports its start and end through
		// playCallback.
		Vungle.playAd(adUnitIds.interstitial, AdConfig(), playCallback)
	}

	override fun showRewarded(activity: Activity) {
		if (!Vungle.canPlayAd(adUnitIds.rewarded))
			return
		Vungle.playAd(adUnitIds.rewarded, AdConfig(), playCallback)
	}

	override fun showBanner(viewGroup: ViewGroup) {
		// Nothing changes unless a banner for the placement can play, so the old banner stays in
		// place.
		if (!Banners.canPlayAd(adUnitIds.banner, AdConfig.AdSize.BANNER))
			return

		// The previous banner is destroyed before a new one is fetched, so at most one banner is
		// held. Passing playCallback lets its start event reach bannerListener with the tag "ban".
		banner?.destroyAd()
		banner = Banners.getBanner(adUnitIds.banner, AdConfig.AdSize.BANNER, playCallback)

		// The new view is detached from any earlier parent, since a view can have only one, and
		// then replaces the container's contents.
		banner?.let { view ->
			if (view.parent != null)
				(banner?.parent as ViewGroup).removeView(view)
			viewGroup.removeAllViews()
			viewGroup.addView(view)
		}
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
		// Releases the banner last fetched by showBanner; does nothing if none was fetched.
		banner?.destroyAd()
	}

	override fun onStart() {

	}

	override fun onStop() {

	}

	override fun onRestart() {
	}

	override fun onFinish() {

	}

	private val loadCallback = object : LoadAdCallback {
		override fun onAdLoad(placementId: String) {
			// Placement ids that match no configured id are ignored. when takes the first equal
			// id, so an id shared by two formats is routed only to the earlier branch.
			when (placementId) {
				adUnitIds.interstitial -> interstitialListener?.onLoaded(name, config.weight)
				adUnitIds.rewarded -> rewardedListener?.onLoaded(name, config.weight)
				adUnitIds.banner -> bannerListener?.onLoaded(name, config.weight)
			}
		}
	}

	private val playCallback = object : PlayAdCallback {
		override fun onAdStart(placementId: String) {
			when (placementId) {
				adUnitIds.interstitial -> interstitialListener?.onOpened(name, "int")
				adUnitIds.rewarded -> rewardedListener?.onOpened(name, "rew")
				adUnitIds.banner -> bannerListener?.onOpened(name, "ban")
			}
		}

		// A rewarded placement that ends earns its reward before it is reported closed.
		override fun onAdEnd(placementId: String) {
			// A banner's end event has no branch here, so it reports nothing.
			when (placementId) {
				adUnitIds.interstitial -> {
					interstitialListener?.onClosed(name, "int")
					interstitialCallback?.onClosed(name)
				}
				adUnitIds.rewarded -> {
					rewardedCallback?.onReward(name)
					rewardedListener?.onClicked(name, "rew")
					rewardedListener?.onClosed(name, "rew")
					rewardedCallback?.onClosed(name)
				}
			}
		}
	}
}
