/*
 * Connects the mediation layer to an in-house ad server for banners and interstitials. Each load
 * builds a new ad controller and attaches a request from RequestBuilder made of the ad unit id and
 * a numeric ad type. It then starts a network load only when the controller is IDLE. Controller
 * events pass through two private AdListener objects that turn them into AdapterListener calls:
 * loads carry config.weight, and the other events carry the tag "int" or "ban". Listeners come
 * from the set* methods, and an event that arrives before its listener is set is dropped by the
 * safe calls.
 */
package ads.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.ViewGroup
import com.syleto.sdk.Config
import com.syleto.sdk.InterstitialAdListener
import com.syleto.sdk.Mediation
import com.syleto.sdk.RewardedCallback
import com.syleto.sdk.adapters.AdapterListener
import com.syleto.sdk.ads.manager.AdActivity
import com.syleto.sdk.ads.manager.AdListener
import app.ads.core.ActivityAdController
import app.ads.core.AdController
import app.ads.core.banner.DefaultBannerView
import app.request.RequestBuilder

class SelfAdapter(name: String, config: Config) : BaseAdapter(name, config) {

	/**
	 * The "gdpr" file holds the consent flags "EEA", "answered" and
	 * "PERSONALIZED".
	 */
	private val gdprPrefs: SharedPreferences = Mediation.context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
	/**
	 * Set by setInterstitialListener; it receives every interstitial event that
	 * interstitialEventListener forwards.
	 */
	private var interstitialAdapterListener: AdapterListener? = null
	private var interstitialCallback: InterstitialAdListener? = null
	/**
	 * Replaced by every loadInterstitial call, so showInterstitial always checks the state of the
	 * latest controller.
	 */
	private var interstitialAd: ActivityAdController? = null
	private var bannerAdapterListener: AdapterListener? = null
	/**
	 * Built fresh by each loadBanner; showBanner moves whichever view was built last into the host
	 * container.
	 */
	private var banner: DefaultBannerView? = null

	override fun initialize(activity: Activity) {
		// The personalization flag is read but not applied to this network
		if (gdprPrefs.getBoolean("EEA", false) && gdprPrefs.getBoolean("answered", false)) {
			gdprPrefs.getBoolean("PERSONALIZED", false)
		}
	}

	override fun loadBanner(activity: Activity) {
		banner = DefaultBannerView(activity)
		val ad = AdController(activity,banner!!)
		// Attached before load() is called, so the result events of this load are forwarded to
		// bannerAdapterListener.
		ad.listener = bannerEventListener
		// ad type 2: banner
		ad.deviceInfo!!.requestJson = RequestBuilder().buildRequest(
			adUnitIds.banner, 2
		)
		Log.d("STATE ENT", ad.state.toString())
		// Only IDLE starts a network load. LOADED reports success again without reloading, and
		// LOADING or any other state is ignored, so repeated calls never stack up loads.
		when (ad.state) {
			AdController.AdState.IDLE -> {
				Log.d("STATE", ad.state.toString())
				ad.state = AdController.AdState.LOADING
				ad.adManager.load()
			}

			AdController.AdState.LOADED -> {
				Log.d("STATE", ad.state.toString())
				ad.listener?.adLoaded()
			}
			else -> {
			}
		}
	}

	override fun loadInterstitial(activity: Activity) {
		interstitialAd = ActivityAdController(activity)
		// ad type 1: interstitial
		interstitialAd!!.deviceInfo!!.requestJson = RequestBuilder().buildRequest(
			adUnitIds.interstitial,1
		)
		interstitialAd?.listener = interstitialEventListener
		Log.d("STATE ENT", interstitialAd?.state.toString())
		// This follows the same state rules as loadBanner: only IDLE loads, and LOADED
		// re-reports the earlier success.
		when (interstitialAd?.state) {
			ActivityAdController.ActivityAdState.IDLE -> {
				Log.d("STATE",interstitialAd?.state.toString())
				interstitialAd?.state = ActivityAdController.ActivityAdState.LOADING
				interstitialAd?.adManager?.load()
			}

			ActivityAdController.ActivityAdState.LOADED -> {
				Log.d("STATE",interstitialAd?.state.toString())
				interstitialAd?.listener?.adLoaded()
			}
			else -> {
			}
		}
	}

	override fun loadRewarded(activity: Activity) {

	}

	override fun showInterstitial(activity: Activity) {
		// Nothing is shown unless the latest controller reached LOADED. A null controller also
		// returns here, because null never equals LOADED.
		if(interstitialAd?.state!=ActivityAdController.ActivityAdState.LOADED)
			return
		Log.d("STATE Show", interstitialAd?.state.toString())

		interstitialAd?.let {
			// The ad is displayed by AdActivity, not inside the calling activity. AdActivity
			// receives the ad manager's view id under the "sdk.view_id" extra.
			val intent = Intent(it.activity.applicationContext, AdActivity::class.java)
				.putExtra("sdk.view_id", it.adManager.viewId)
			// Assigning flags replaces any flags already set on the intent with
			// FLAG_ACTIVITY_NEW_TASK alone.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			it.activity.startActivity(intent)
		}
	}

	override fun showRewarded(activity: Activity) {

	}

	override fun showBanner(viewGroup: ViewGroup) {
		// A view can have only one parent, so the banner is detached from any earlier container
		// before the target is cleared and given the banner. If no banner was built, the call does
		// nothing.
		banner?.let { view ->
			if (view.parent != null)
				(banner?.parent as ViewGroup).removeView(view)
			viewGroup.removeAllViews()
			viewGroup.addView(view)
		}
	}

	override fun setInterstitialListener(listener: AdapterListener) {
		this.interstitialAdapterListener = listener
	}

	override fun setRewardedListener(listener: AdapterListener) {

	}

	override fun setInterstitialCallback(listener: InterstitialAdListener) {
		this.interstitialCallback = listener
	}

	override fun setRewardedCallback(callback: RewardedCallback) {

	}

	override fun setBannerListener(listener: AdapterListener) {
		this.bannerAdapterListener = listener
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

	/**
	 * Forwards the interstitial controller's events to the adapter listener with the tag "int". A
	 * close is also reported to interstitialCallback, after the adapter listener.
	 */
	private val interstitialEventListener = (object : AdListener {
		override fun adLoaded() {
			Log.d("Self", "Loaded")
			interstitialAdapterListener?.onLoaded(name, config.weight)
		}

		// The error code stops here; the listener only learns that this adapter failed.
		override fun adFailed(errorCode: Int) {
			Log.d("Self", "Failed")
			interstitialAdapterListener?.onFailed(name, "int")
		}

		override fun adOpened() {
			Log.d("Self", "Shown")
			interstitialAdapterListener?.onOpened(name, "int")
		}

		override fun adClosed() {
			Log.d("Self", "Dismissed")
			interstitialAdapterListener?.onClosed(name, "int")
			interstitialCallback?.onClosed(name)
		}

		override fun adClicked() {
			Log.d("Self", "Clicked")
			interstitialAdapterListener?.onClicked(name, "int")
		}


	})

	/**
	 * Banner counterpart of interstitialEventListener, using the tag "ban". adClosed reports
	 * nothing, and banners have no second callback.
	 */
	private val bannerEventListener = (object : AdListener {
		override fun adLoaded() {
			Log.d("Self ban", "Loaded")
			bannerAdapterListener?.onLoaded(name, config.weight)
		}

		override fun adFailed(errorCode: Int) {
			Log.d("Self ban", "Failed")
			bannerAdapterListener?.onFailed(name, "ban")
		}

		override fun adOpened() {
			Log.d("Self ban", "Opened")
			bannerAdapterListener?.onOpened(name, "ban")
		}

		override fun adClosed() {
		}

		override fun adClicked() {
			Log.d("Self ban", "Clicked")
			bannerAdapterListener?.onClicked(name, "ban")
		}
	})
}
