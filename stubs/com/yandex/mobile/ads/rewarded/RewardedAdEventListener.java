// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// the rewarded listener and its base class.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.AdRequestError;

public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdShown();

    void onRewarded(Reward reward);

    void onAdDismissed();

    abstract class SimpleRewardedAdEventListener implements RewardedAdEventListener {
    }
}
