// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves:
// the placeholder reward handed to onUserEarnedReward.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
