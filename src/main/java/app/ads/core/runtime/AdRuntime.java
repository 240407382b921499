/*
 * Process-wide singleton, created when the class is initialized, that shares one ModuleCache and a
 * two-thread executor for background work.
 */
package app.ads.core.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdRuntime {

    public final static AdRuntime instance = new AdRuntime();
    public ModuleCache moduleCache;
    public ExecutorService executor;

    public AdRuntime() {
        moduleCache = new ModuleCache();
        executor = Executors.newFixedThreadPool(2);
    }

}
