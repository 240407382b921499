// Stand-in for IronSource's SupersonicAds adapter (com.ironsource.adapters.supersonicads), which no
// registry here serves: AppUtils.appendProviderName only reads its provider name.
package com.ironsource.adapters.supersonicads;

public class SupersonicAdsAdapter {
    public String getProviderName() {
        return "SupersonicAds";
    }
}
