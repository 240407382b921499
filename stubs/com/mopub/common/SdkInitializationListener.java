// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// the init listener.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
