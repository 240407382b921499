// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// the placeholder reward handed to onRewarded.
package com.yandex.mobile.ads.rewarded;

public final class Reward {
}
