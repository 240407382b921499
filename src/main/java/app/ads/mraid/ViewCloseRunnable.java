/*
 * Runnable that refreshes the MraidView's state and then tells its listener, if one is set, that
 * the view closed. These are the same steps the interstitial's dismiss posts to its handler.
 */
package app.ads.mraid;

import com.syleto.sdk.ads.mraid.MRAIDViewListener;

public class ViewCloseRunnable implements Runnable {

    public final MraidView view;

    public ViewCloseRunnable(MraidView mraidView) {
        this.view = mraidView;
    }

    @Override
    public void run() {
        this.view.updateState();
        MRAIDViewListener listener = this.view.mraidListener;
        if (listener != null) {
            listener.mraidViewClose(this.view);
        }
    }
}
