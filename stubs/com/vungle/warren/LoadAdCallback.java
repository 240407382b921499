// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// the load listener. Every event has an empty default body.
package com.vungle.warren;

public interface LoadAdCallback {
    default void onAdLoad(String placementId) {
    }
}
