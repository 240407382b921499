package ads.adapters

import com.mopub.common.SdkInitializationListener

/**
 * The init result is ignored; MoPub loads simply fail or succeed later. One shared instance serves
 * every init call.
 */
class MoPubInitListener : SdkInitializationListener {
	/**
	 * Does nothing, so no load ever waits on initialization finishing.
	 */
	override fun onInitializationFinished() {
	}

	companion object {
		val instance = MoPubInitListener()
	}
}
