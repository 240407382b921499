package app.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Holds what image loads need: the source factories and decoders registered per data type (keyed
 * by class name, e.g. "java.lang.String"), the executors, the caches and a main-looper handler.
 */
public class ImageLoader {
    /**
     * These HashMaps have no locking of their own, so registration should finish before loads read
     * them on other threads.
     */
    public final Map<String, SourceFactory<Object>> sourceFactories = new HashMap<>();
    public final Map<String, ImageDecoder> decoders = new HashMap<>();
    public final Context context;
    // Runs the loads.
    public final ExecutorService loadExecutor;
    // Runs background work such as storage-cache writes.
    public final ExecutorService backgroundExecutor;
    public final LoaderConfig config = new LoaderConfig();
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BitmapCache memoryCache;
    public final BitmapCache storageCache;

    public ImageLoader(Context context, ExecutorService loadExecutor, ExecutorService backgroundExecutor,
            BitmapCache memoryCache, BitmapCache storageCache) {
        this.context = context;
        this.loadExecutor = loadExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.memoryCache = memoryCache;
        this.storageCache = storageCache;
    }

    /** Registers how data of the given type is wrapped into a source and decoded. */
    @SuppressWarnings("unchecked")
    public <T> void register(Class<T> type, SourceFactory<T> factory, ImageDecoder decoder) {
        // Keyed by the exact class name, so registering a type again replaces its factory and
        // decoder. The cast goes through a wildcard because Java forbids casting SourceFactory<T>
        // straight to SourceFactory<Object>.
        sourceFactories.put(type.getName(), (SourceFactory<Object>) (SourceFactory<?>) factory);
        decoders.put(type.getName(), decoder);
    }
}
