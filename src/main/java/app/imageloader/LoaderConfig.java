package app.imageloader;

import android.graphics.Bitmap;

/** Settings read by {@link LoadTask}: how bitmaps are compressed into the storage cache. */
public class LoaderConfig {
    /**
     * Used only for storage-cache files; the memory cache holds bitmaps uncompressed.
     */
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    // Ignored by PNG, which is lossless.
    public int compressQuality = 100;
}
