package app.imageloader;

/** Where a loaded bitmap came from; the values are in {@link DataSources}. */
public interface DataSource {
}
