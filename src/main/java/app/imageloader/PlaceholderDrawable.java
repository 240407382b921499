package app.imageloader;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Draws the placeholder while holding the task that loads the real image into the same view. */
public class PlaceholderDrawable extends LayerDrawable {
    /**
     * This field is how a view finds its current task; once the drawable is replaced, the link is
     * gone.
     */
    public final LoadTask task;

    public PlaceholderDrawable(Drawable placeholder, LoadTask task) {
        // A single layer, the placeholder itself.
        super(new Drawable[] {placeholder});
        this.task = task;
    }
}
