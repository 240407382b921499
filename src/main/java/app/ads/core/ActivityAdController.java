/*
 * Bridges an AdManager for ads shown in their own activity to a simple state field and an optional
 * AdListener. The constructor wires the manager to manageListener and to a DeviceInfo request
 * object, then starts in IDLE. Each callback sets state first and only then forwards to listener
 * when one is set, so state stays current even with no listener attached.
 */
package app.ads.core;

import android.app.Activity;

import com.syleto.sdk.ads.manager.AdActivity;
import com.syleto.sdk.ads.manager.AdListener;
import com.syleto.sdk.ads.manager.system.AdManager;

public class ActivityAdController {
    public DeviceInfo deviceInfo;
    public AdManager adManager;
    public ActivityAdState state;
    public AdListener listener;
    public Activity activity;

    public ActivityAdController(Activity activity) {
        this.activity = activity;
        deviceInfo = new DeviceInfo(activity);
        adManager = new AdManager(activity);
        adManager.setManageListener(manageListener);
        adManager.setAdRequest(deviceInfo);
        state = ActivityAdState.IDLE;
    }

    /**
     * This is a field initializer, so it is assigned before the constructor body runs and is
     * already non-null when the constructor passes it to setManageListener.
     */
    public AdManager.ManageListener manageListener = new AdManager.ManageListener() {
        @Override
        public void showed() {
            state = ActivityAdState.OPENING;
            if (listener != null)
                listener.adOpened();
        }

        @Override
        public void failed() {
            state = ActivityAdState.IDLE;
            if (listener != null)
                listener.adFailed(1);
        }

        @Override
        public void prepared() {
            state = ActivityAdState.LOADED;
            if (listener != null)
                listener.adLoaded();
        }

        @Override
        public void dismissed() {
            state = ActivityAdState.IDLE;
            if (listener != null) {
                listener.adClosed();
                // The activity held in AdActivity.currentActivity is finished only inside the
                // listener check, so with no listener set it stays open after dismissal.
                Activity current = AdActivity.currentActivity;
                if (current != null)
                    current.finish();
            }
        }

        @Override
        public void pressed() {
            state = ActivityAdState.IDLE;
            if (listener != null)
                listener.adClicked();
        }
    };

    public enum ActivityAdState {
        IDLE, LOADING, LOADED, OPENING
    }

}
