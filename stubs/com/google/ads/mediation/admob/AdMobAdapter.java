// Stand-in for the AdMob mediation adapter class (com.google.ads.mediation.admob), which no registry
// here serves: only used as the class token that network extras are keyed by.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
