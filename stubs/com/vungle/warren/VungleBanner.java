// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// the banner view, a solid-colour view showing the network's name.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class VungleBanner extends TextView {
    public VungleBanner(Context context) {
        super(context);
        setText("Vungle");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
    }

    public void destroyAd() {
    }
}
