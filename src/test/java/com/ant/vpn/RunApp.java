/*
 * Launches the app through Host and waits until the main activity's banner reports ready. It
 * prints every visible non-empty TextView under the window's decor view and renders that view into
 * target/screen.png. The qualifiers fix a 360×640 dp screen, and native graphics mode makes the
 * drawing produce real pixels.
 */
package com.ant.vpn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command: runs the app in its host, prints the screen's texts and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = Host.launch();
        Host.await(() -> activity.bannerAd != null && activity.bannerAd.isReady());
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle());
        print(root);
        // The bitmap takes the decor view's laid-out width and height, so the capture covers the
        // whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden screens
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
