package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A bitmap cache: in memory (LRU, bounded to an eighth of the heap by bitmap bytes) or on storage
 * (one compressed file per key under a directory, named by a hash of the key).
 */
public class BitmapCache {
    private final LruCache<String, Bitmap> memory;
    private final File dir;

    /** A memory cache. */
    public BitmapCache() {
        // For example, a 256 MB heap gives a 32 MB cache. min keeps the limit within an int.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memory = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are sized in bytes, so the limit above is a byte count, not an entry
                // count.
                return bitmap.getByteCount();
            }
        };
        // Exactly one of memory and dir is set, and it decides which path get and put take.
        dir = null;
    }

    /** A storage cache keeping its files in dir. */
    public BitmapCache(File dir) {
        memory = null;
        this.dir = dir;
    }

    /** The bitmap stored under key, or null on a miss. */
    public Bitmap get(String key) {
        // A null key is always a miss, and put ignores it.
        if (key == null) {
            return null;
        }
        if (memory != null) {
            return memory.get(key);
        }
        // A missing file throws FileNotFoundException, so a miss returns null. An undecodable file
        // also yields null.
        try (InputStream in = new FileInputStream(file(key))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the bitmap under key; a storage cache writes it as a PNG. */
    public void put(String key, Bitmap bitmap) {
        put(key, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /** Stores the bitmap under key; a storage cache writes it in the given format and quality. */
    public void put(String key, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (key == null || bitmap == null) {
            return;
        }
        if (memory != null) {
            // The memory cache keeps the Bitmap itself, so format and quality are unused here.
            memory.put(key, bitmap);
            return;
        }
        // Written to a temporary file and renamed, so a reader never sees a half-written file.
        File tmp = null;
        try {
            // The result is ignored; if the directory cannot be made, createTempFile throws and
            // the catch below handles it.
            dir.mkdirs();
            // Created in the same directory, so the rename stays on one filesystem.
            tmp = File.createTempFile("img", ".tmp", dir);
            try (OutputStream out = new FileOutputStream(tmp)) {
                if (!bitmap.compress(format, quality, out)) {
                    throw new IOException("compress failed");
                }
            }
            if (!tmp.renameTo(file(key))) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            // Failures are swallowed, so the key simply misses later.
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private File file(String key) {
        // The hash gives a 40-character hex name that is a valid file name whatever the key
        // contains.
        return new File(dir, LoaderUtils.hash(key.getBytes(StandardCharsets.UTF_8)));
    }
}
