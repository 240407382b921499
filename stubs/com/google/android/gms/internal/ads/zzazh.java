// Stand-in for the AdMob SDK's internal logger (com.google.android.gms.internal.ads), which no registry
// here serves: AppUtils.logRemoteException reports errors through it; they are logged.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzazh {
    private zzazh() {
    }

    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
