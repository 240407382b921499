package app.imageloader;

/** Wraps data of type T into an {@link ImageSource}. */
public class SourceFactory<T> {

    /**
     * Each call wraps the data in a new source; nothing is cached or shared.
     */
    public ImageSource<T> create(T data) {
        return new ImageSource<>(data);
    }
}
