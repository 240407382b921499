/*
 * Click handler that forwards every click to close on its MraidView. The subclass's close decides
 * whether closing is allowed.
 */
package app.ads.mraid;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final MraidView view;

    public CloseClickListener(MraidView mraidView) {
        this.view = mraidView;
    }

    @Override
    public void onClick(View view) {
        this.view.close();
    }
}
