// Stand-in for the MoPub SDK (com.mopub.mobileads), which no registry here serves: the type
// Mediation looks up to tell that the MoPub SDK is present.
package com.mopub.mobileads;

public interface InterstitialAdListener {
}
