// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// the play listener. Every event has an empty default body.
package com.vungle.warren;

public interface PlayAdCallback {
    default void onAdStart(String placementId) {
    }

    default void onAdEnd(String placementId) {
    }
}
