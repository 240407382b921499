package app.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Helpers shared by the loader: cache keys and the drawable a view shows. */
public class LoaderUtils {

    /** The cache key for a source key and a transformation; a null key gives null. */
    public static String buildKey(String key, Object transformation) {
        if (key == null) {
            return null;
        }
        // For example, key "a" with a transformation whose toString() is "blur" gives "a#blur".
        return transformation == null ? key : key + "#" + transformation;
    }

    /** The task held by the view's current {@link PlaceholderDrawable}, or null. */
    public static LoadTask getTask(View view) {
        if (view == null) {
            return null;
        }
        // Must look in the same place that setDrawable writes to: the image of an ImageView, the
        // background of any other view.
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        // Any other drawable, including the final image, gives null.
        return drawable instanceof PlaceholderDrawable ? ((PlaceholderDrawable) drawable).task : null;
    }

    /** Shows the drawable: as the image of an ImageView, as the background of other views. */
    public static void setDrawable(Drawable drawable, View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            // view must not be null; unlike getTask, there is no null check here.
            view.setBackground(drawable);
        }
    }

    /** The SHA-1 of the bytes in lowercase hex, for keys and file names. */
    static String hash(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                // Two hex digits per byte, high nibble first; the & 0xf masks drop sign extension.
                // For example, byte -85 (0xAB) gives "ab", and 20 digest bytes give 40 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
