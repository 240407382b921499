/*
 * Receives Vungle initialization results and ignores each of them.
 */
package ads.adapters

import com.vungle.warren.InitCallback

class VungleInitCallback : InitCallback {
	override fun onSuccess() {
	}

	override fun onError(exception: Throwable?) {
	}

	override fun onAutoCacheAdAvailable(placementId: String?) {
	}
}
