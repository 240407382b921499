// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// the banner view, a solid-colour view showing the network's name.
package app.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class f extends TextView {
    /** Set once destroy has run. */
    public boolean k_4;
    /** The banner's container, null until placed. */
    public Container h;
    public final String zoneId;

    public f(Context context, String zoneId, d_2 size) {
        super(context);
        this.zoneId = zoneId;
        setText("AdColony");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
    }

    /** Holds the view shown inside the banner. */
    public static class Container {
        public View b_4;

        public void a() {
            if (b_4 != null && b_4.getParent() instanceof ViewGroup) {
                ((ViewGroup) b_4.getParent()).removeView(b_4);
            }
            b_4 = null;
        }
    }
}
