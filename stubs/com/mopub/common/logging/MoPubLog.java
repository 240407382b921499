// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// holds the log level the init configuration takes.
package com.mopub.common.logging;

public final class MoPubLog {
    private MoPubLog() {
    }

    public enum LogLevel { INFO }
}
