/*
 * Banner view type that adds nothing to MraidBannerView; AdController hands it to its AdManager.
 */
package app.ads.core.banner;

import android.app.Activity;

import app.ads.mraid.MraidBannerView;

public class DefaultBannerView extends MraidBannerView {

    public DefaultBannerView(Activity activity) {
        super(activity);
    }
}
