// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// the error type the listeners receive (never raised here).
package com.mopub.mobileads;

public class MoPubErrorCode {
}
