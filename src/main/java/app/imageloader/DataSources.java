package app.imageloader;

/** The places a bitmap can come from: the memory cache, the storage cache or the source itself. */
public enum DataSources implements DataSource {
    MEMORY,
    STORAGE,
    SOURCE
}
