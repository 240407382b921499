/*
 * Keeps one shared interstitial ad and ties it to starting a connection. showAd either shows a
 * ready ad or, when none is ready, requests one and at once runs any connection waiting on
 * vpnStartPending. The listener's onClosed runs that waiting connection after the ad closes, or
 * reloads the ad while disconnected. showAd and loadAd create the ad on first use when it is still
 * null.
 */
package app.ads;

import com.ant.vpn.MainActivity;
import com.syleto.sdk.InterstitialAd;
import com.syleto.sdk.InterstitialAdListener;

import app.connect.ConnectionManager;

import org.strongswan.android.logic.StrongSwanApplication;

public class InterstitialManager {
    /**
     * Null until createAd runs. It is shared by all static methods and by the listener below.
     */
    public static InterstitialAd interstitialAd;

    public static InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onClosed(String advName) {
            // A connection waiting for this ad starts once it is closed
            if (MainActivity.mainInstance.vpnStartPending){
                MainActivity.mainInstance.vpnStartPending = false;
                new ConnectionManager().connect(false);
            }else if (!StrongSwanApplication.getConnectState()){
                interstitialAd.load();
            }
        }
    };

    public static void showAd(){
        // While connected no ad is shown, and vpnStartPending is left unchanged.
        if (StrongSwanApplication.getConnectState()){
            return;
        }
        if (interstitialAd == null){
            createAd();
        }
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        }else {
            interstitialAd.load();
            if (MainActivity.mainInstance.vpnStartPending){
                MainActivity.mainInstance.vpnStartPending = false;
                new ConnectionManager().connect(false);
            }
        }
    }

    public static void createAd(){
        interstitialAd = new InterstitialAd();
        interstitialAd.setListener(adListener);
        // loadAd sees a non-null ad here, so it loads only when the ad is not already ready.
        loadAd();
    }

    public static void loadAd(){
        if (interstitialAd == null){
            createAd();
        }else {
            if (!interstitialAd.isReady()) {
                interstitialAd.load();
            }
        }
    }



}
