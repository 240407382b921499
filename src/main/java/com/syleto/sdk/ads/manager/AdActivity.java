package com.syleto.sdk.ads.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.syleto.sdk.R;
import com.syleto.sdk.ads.manager.system.AdModule;

import java.lang.ref.WeakReference;

import app.ads.core.runtime.AdRuntime;
import app.ads.mraid.CloseClickListener;
import app.ads.mraid.MraidView;

/**
 * Shows the interstitial cached under the "sdk.view_id" extra full screen, with a close button on
 * top. Closing goes through the view, whose listener finishes this screen.
 */
public class AdActivity extends Activity {

    /**
     * The ad screen on display, or null.
     */
    public static Activity currentActivity;

    private MraidView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String viewId = getIntent().getStringExtra("sdk.view_id");
        // A missing extra, an unknown id, or a module that has already been collected ends this
        // screen at once.
        WeakReference<AdModule> ref = viewId == null ? null : AdRuntime.instance.moduleCache.modules.get(viewId);
        AdModule module = ref == null ? null : ref.get();
        if (module == null) {
            finish();
            return;
        }
        view = module.view;
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A view can have only one parent, so it is taken from its previous holder before it is
        // added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText(R.string.ad_close);
        close.setOnClickListener(new CloseClickListener(view));
        // The button is added after the view, so it draws on top of it, in the top end corner.
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // This is set only once the screen is built; a failed lookup leaves it unchanged.
        currentActivity = this;
        // Shown once, not again when the screen is recreated, for example on rotation.
        if (savedInstanceState == null) {
            view.show();
        }
    }

    // Back closes the ad the same way as the close button; once it is closed (4 hidden), back leaves.
    @Override
    public void onBackPressed() {
        if (view != null && view.state != 4) {
            view.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // It is cleared only if it still points here, because a newer ad screen may already have
        // replaced it.
        if (currentActivity == this) {
            currentActivity = null;
        }
        // A recreated screen takes the view over, so only a finishing one tears it down.
        if (view != null && isFinishing()) {
            view.dismiss();
        }
        super.onDestroy();
    }
}
