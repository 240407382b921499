// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// the init listener.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable exception);

    void onAutoCacheAdAvailable(String placementId);
}
