/*
 * Bridges an AdManager built around a caller-supplied DefaultBannerView to a state field and an
 * optional AdListener. Each callback sets state before notifying listener, if one is set.
 * Dismissal and clicks both return to IDLE, and a failure reports code 1.
 */
package app.ads.core;

import android.app.Activity;

import app.ads.core.banner.DefaultBannerView;
import com.syleto.sdk.ads.manager.AdListener;
import com.syleto.sdk.ads.manager.system.AdManager;

public class AdController {
    public DeviceInfo deviceInfo;
    public AdManager adManager;
    public AdState state;
    public AdListener listener;

    public AdController(Activity activity, DefaultBannerView banner) {
        deviceInfo = new DeviceInfo(activity);
        adManager = new AdManager(activity, banner);
        // manageListener is assigned by its field initializer before this constructor body runs,
        // so it is non-null here.
        adManager.setManageListener(manageListener);
        adManager.setAdRequest(deviceInfo);
        state = AdState.IDLE;
    }

    public AdManager.ManageListener manageListener = new AdManager.ManageListener() {
        @Override
        public void showed() {
            state = AdState.OPENING;
            if (listener != null)
                listener.adOpened();
        }

        @Override
        public void failed() {
            state = AdState.IDLE;
            if (listener != null)
                listener.adFailed(1);
        }

        @Override
        public void prepared() {
            state = AdState.LOADED;
            if (listener != null)
                listener.adLoaded();
        }

        @Override
        public void dismissed() {
            state = AdState.IDLE;
            if (listener != null)
                listener.adClosed();
        }

        @Override
        public void pressed() {
            state = AdState.IDLE;
            if (listener != null)
                listener.adClicked();
        }
    };

    public enum AdState {
        IDLE, LOADING, LOADED, OPENING
    }

}
