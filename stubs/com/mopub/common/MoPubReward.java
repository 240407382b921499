// Stand-in for the MoPub SDK (com.mopub), which no registry here serves:
// the placeholder reward handed to onRewardedVideoCompleted.
package com.mopub.common;

public final class MoPubReward {
}
