package com.syleto.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id and limit-tracking flag, fetched once in the background; "" and
 * false while unknown or when Play services can't tell.
 */
public class AdvertisingID {

    /**
     * Both fields are volatile because they are written on the background thread and read from
     * others.
     */
    public static volatile String aaid = "";
    public static volatile boolean limitTrack = false;

    public static void retrieveAndSetAAID(final Context context) {
        // getAdvertisingIdInfo blocks and refuses the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A null id is stored as "", so readers never see null.
                    aaid = info.getId() != null ? info.getId() : "";
                    limitTrack = info.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    Log.d("AdvertisingID", "No advertising id: " + e);
                }
            }
        }).start();
    }
}
