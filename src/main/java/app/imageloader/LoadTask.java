/*
 * run() loads the bitmap and posts its outcome to the handler, where deliver() draws it and fires
 * the callbacks. The view is held weakly, and the bitmap is drawn only if the view's current
 * PlaceholderDrawable still points at this task, so a view that has since started a newer load is
 * left alone. The cancelled flag is shared by the caller, the worker and the handler thread, and
 * cancel() may come at any point.
 */
package app.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.arch.core.util.Function;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads one image into one view: from the storage cache or else the source (written back to the
 * storage cache in the background), then into the memory cache, then onto the view on the handler
 * if the view still holds this task.
 */
public class LoadTask<T> implements Runnable {
    /**
     * Set by cancel() from any thread and read by run() and deliver(), hence atomic.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Assigned by whoever submits the task, and volatile so cancel() on another thread sees it. If
     * it is still null, only the flag stops the task.
     */
    public volatile Future<?> future;
    public final ImageSource<T> source;
    // Applied to a freshly decoded bitmap; part of the cache key.
    public final Function<Bitmap, Bitmap> transformation;

    private final Resources resources;
    /**
     * Weak so that a pending load does not keep a discarded view alive; a cleared reference just
     * means nothing is drawn.
     */
    private final WeakReference<View> target;
    private final ImageDecoder decoder;
    private final Drawable placeholder;
    private final Drawable errorDrawable;
    private final BitmapCache memoryCache;
    private final BitmapCache storageCache;
    private final ExecutorService backgroundExecutor;
    private final Runnable onLoad;
    private final Runnable onFailure;
    private final Runnable onDisplay;
    private final LoaderConfig config;
    private final Handler handler;
    private final boolean fade;
    private final long fadeDuration;
    private final float cornerRadius;
    /**
     * Written in deliver() on the handler thread and read by isFinished() from any thread.
     */
    private volatile boolean finished;

    /**
     * The callbacks are optional: onLoad runs when the bitmap is loaded, onFailure when loading
     * fails, onDisplay once the bitmap is on the view; all on the handler, none after cancel().
     */
    public LoadTask(Resources resources, View target, ImageSource<T> source, ImageDecoder decoder,
            Function<Bitmap, Bitmap> transformation, Drawable placeholder, Drawable errorDrawable,
            BitmapCache memoryCache, BitmapCache storageCache, ExecutorService backgroundExecutor,
            Runnable onLoad, Runnable onFailure, Runnable onDisplay, LoaderConfig config, Handler handler,
            boolean fade, long fadeDuration, float cornerRadius) {
        this.resources = resources;
        this.target = new WeakReference<>(target);
        this.source = source;
        this.decoder = decoder;
        this.transformation = transformation;
        this.placeholder = placeholder;
        this.errorDrawable = errorDrawable;
        this.memoryCache = memoryCache;
        this.storageCache = storageCache;
        this.backgroundExecutor = backgroundExecutor;
        this.onLoad = onLoad;
        this.onFailure = onFailure;
        this.onDisplay = onDisplay;
        this.config = config;
        this.handler = handler;
        this.fade = fade;
        this.fadeDuration = fadeDuration;
        this.cornerRadius = cornerRadius;
    }

    public void cancel() {
        cancelled.set(true);
        Future<?> f = future;
        if (f != null) {
            // false means a decode already under way is not interrupted. It finishes and is still
            // cached, but deliver() drops it.
            f.cancel(false);
        }
    }

    /** True once the result has been delivered, or the task was cancelled. */
    public boolean isFinished() {
        return finished || cancelled.get();
    }

    @Override
    public void run() {
        // When the task is cancelled before it starts, nothing is posted, so finished stays false;
        // isFinished() is still true through the flag.
        if (cancelled.get()) {
            return;
        }
        // For example, the source key /img/a.png with no transformation is the key itself; with
        // one, it becomes "/img/a.png#" plus the transformation's toString(). A null key skips
        // every cache step but still calls the decoder.
        final String key = LoaderUtils.buildKey(source.getKey(), transformation);
        Bitmap bitmap = null;
        try {
            if (key != null && storageCache != null) {
                bitmap = storageCache.get(key);
            }
            // A storage hit skips the decoder and the write-back; the second cancel check comes
            // just before the costly decode.
            if (bitmap == null && !cancelled.get()) {
                Bitmap decoded = decoder.decode(source.data);
                if (decoded != null && transformation != null) {
                    decoded = transformation.apply(decoded);
                }
                bitmap = decoded;
                if (bitmap != null && key != null && storageCache != null) {
                    final Bitmap toStore = bitmap;
                    // The write-back runs on the background executor so compression does not hold
                    // up delivery. It stores the transformed bitmap, matching a key that names the
                    // transformation.
                    backgroundExecutor.execute(() ->
                            storageCache.put(key, toStore, config.compressFormat, config.compressQuality));
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the transformation, is logged and leaves bitmap
            // null, which deliver() treats as a failed load.
            Log.w("LoadTask", "Loading " + key + " failed", e);
        }
        // Cached in memory even if the task was cancelled meanwhile, so a later request for the
        // same key can hit.
        if (bitmap != null && key != null && memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
        final Bitmap result = bitmap;
        // Posted whether or not a bitmap was found, so deliver() takes either the failure path or
        // the load path.
        handler.post(() -> deliver(result));
    }

    private void deliver(Bitmap bitmap) {
        // Set before the cancel test, so a cancelled task reads as finished once its post has run.
        finished = true;
        if (cancelled.get()) {
            return;
        }
        View view = target.get();
        // holds is false when the view was collected or now shows another task's placeholder. The
        // callbacks still fire, but the view is not touched.
        boolean holds = view != null && LoaderUtils.getTask(view) == this;
        if (bitmap == null) {
            if (holds && errorDrawable != null) {
                LoaderUtils.setDrawable(errorDrawable, view);
            }
            if (onFailure != null) {
                onFailure.run();
            }
            return;
        }
        // onLoad runs even when the view no longer holds this task; onDisplay runs only after the
        // drawable is set.
        if (onLoad != null) {
            onLoad.run();
        }
        if (!holds) {
            return;
        }
        // Same test as the callers' memory-cache path: only 0 and other non-positive radii except -1
        // give a plain bitmap.
        Drawable drawable = cornerRadius > 0 || cornerRadius == -1
                ? new RoundedDrawable(resources, bitmap, cornerRadius)
                : new BitmapDrawable(resources, bitmap);
        if (fade) {
            Drawable from = placeholder != null ? placeholder : new ColorDrawable(Color.TRANSPARENT);
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {from, drawable});
            transition.setCrossFadeEnabled(true);
            LoaderUtils.setDrawable(transition, view);
            // Cross-fades from the placeholder, or transparent, to the new drawable over
            // fadeDuration milliseconds, cast to the int that startTransition takes.
            transition.startTransition((int) fadeDuration);
        } else {
            LoaderUtils.setDrawable(drawable, view);
        }
        if (onDisplay != null) {
            onDisplay.run();
        }
    }
}
