package com.syleto.sdk.ads.manager;

/**
 * What a controller tells its adapter about one ad; errorCode is 1 for any failed load.
 */
public interface AdListener {
    void adLoaded();

    void adFailed(int errorCode);

    void adOpened();

    void adClosed();

    void adClicked();
}
