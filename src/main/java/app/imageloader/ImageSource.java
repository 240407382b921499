package app.imageloader;

/** The data an image is loaded from, with the string key it is cached under. */
public class ImageSource<T> {
    public final T data;

    public ImageSource(T data) {
        this.data = data;
    }

    /**
     * The data as a string (a URL, uri, path or resource id); byte arrays are keyed by a hash of
     * their content. Null data gives a null key.
     */
    public String getKey() {
        // Hashed by content, because String.valueOf on an array gives its identity, so equal bytes
        // would never share a key.
        if (data instanceof byte[]) {
            return "bytes:" + LoaderUtils.hash((byte[]) data);
        }
        // A null key means the caches are skipped for this source.
        return data == null ? null : String.valueOf(data);
    }
}
