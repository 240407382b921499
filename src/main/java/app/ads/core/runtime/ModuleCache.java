/*
 * Maps string keys to AdModule instances through weak references, so cached modules can still be
 * garbage collected. The concurrent map allows access from several threads.
 */
package app.ads.core.runtime;

import com.syleto.sdk.ads.manager.system.AdModule;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleCache {

    public final Map<String, WeakReference<AdModule>> modules;

    public ModuleCache() {
        modules = new ConcurrentHashMap<>();
    }

}
