// Stand-in for the Unity Ads SDK (com.unity3d), which no registry here serves:
// metadata such as the consent flag, kept in memory.
package com.unity3d.ads.metadata;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> entries = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        entries.put(key, value);
        return true;
    }

    /**
     * Does nothing here; Unity Ads applies the stored values on commit.
     */
    public void commit() {
    }
}
