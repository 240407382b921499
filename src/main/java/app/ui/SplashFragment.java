/*
 * Startup screen that runs one-time setup on its first onResume. It picks a random server if none
 * is chosen, refreshes the server lists, starts the update check and refreshes the disabled apps
 * in the background. It then sets up ad mediation, creates the interstitial and asks for GDPR
 * consent while disconnected. After 4000 ms it shows the interstitial and replaces itself with
 * MainFragment.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.syleto.sdk.Mediation;
import com.syleto.sdk.consent.gdpr.GDPR;

import app.list.AppInfo;
import app.ads.InterstitialManager;

import org.strongswan.android.logic.StrongSwanApplication;

public class SplashFragment extends Fragment {

    // Set by the first onResume, so a return during the delay repeats none of the setup below.
    private boolean started;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.mainInstance.setTitle(R.string.splash_loading);
        View view = inflater.inflate(R.layout.splash, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) return;
        started = true;

        // A server is picked only when none is set, so an earlier choice is kept.
        if (StrongSwanApplication.getCurrentCountry() == null){
            StrongSwanApplication.randomServer();
        }
        StrongSwanApplication.UpdateList();

        // Update check from Google Play, shown as a notification
        k.f.a.a.b updater = new k.f.a.a.b(MainActivity.currentActivity);
        updater.c_3 = k.f.a.a.l.b.NOTIFICATION;
        updater.d = k.f.a.a.l.d_2.GOOGLE_PLAY;
        updater.n = new k.f.a.a.i_2(updater.a, false, updater.d, null, new k.f.a.a.a(updater));
        updater.n.execute(new Void[0]);

        // Runs on AsyncTask's shared executor, off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AppInfo.refreshDisabledApps();
            }
        });

        Activity activity = MainActivity.currentActivity;

        // Mediation is initialized before its default networks are set and before createAd
        // requests the first interstitial.
        Mediation.INSTANCE.initialize(activity);
        Mediation.INSTANCE.setDefaultsNetwork("admob", 90, activity.getString(R.string.admob_app_id), activity.getString(R.string.admob_interstitial_id), activity.getString(R.string.admob_banner_id), "");
        Mediation.INSTANCE.setDefaultsNetwork("ironsource", 80, activity.getString(R.string.ironsource_app_key), "Default","Default", "");


        // Created now so the ad can load during the delay below.
        InterstitialManager.createAd();

        if (!StrongSwanApplication.getConnectState()){
            GDPR gdpr = new GDPR();
            gdpr.consentProcess(getString(R.string.policy_url));
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InterstitialManager.showAd();
                // If the fragment has detached during the delay, the activity's own fragment
                // manager performs the switch instead.
                if (getFragmentManager() != null) {
                    androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.mainFrame, new MainFragment(), "Main").commitAllowingStateLoss();
                }else {
                    MainActivity.mainInstance.getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, new MainFragment(), "Main").commitAllowingStateLoss();
                }
            }
        }, 4000);


    }
}
