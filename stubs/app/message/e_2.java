// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// the task that destroys a banner view.
package app.message;

import android.view.ViewGroup;

public class e_2 implements Runnable {
    private final f banner;

    public e_2(f banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
