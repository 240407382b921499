/*
 * Builds the main screen: a connect button, navigation buttons that swap the mainFrame container
 * to the country, apps or connections fragment, a rate prompt and a banner area. A tap on the
 * connect button reads StrongSwanApplication's connect state. paintConnectButton sets that state
 * from the VPN or Shadowsocks service state for the current type "A" or "B", so a tap stops the
 * service when the state is true and starts ConnectionManager otherwise. The rate prompt can
 * appear on a stopping tap, depending on how long the connection has lasted and on the choices
 * kept in StrongSwanApplication.ratePrefs.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.core.NetworkHelper;
import app.connect.ConnectionManager;
import app.list.ServerInfo;
import app.util.AppUtils;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.yandex.metrica.YandexMetrica;

import java.util.concurrent.TimeUnit;

import org.strongswan.android.logic.StrongSwanApplication;

public class MainFragment extends Fragment {

    /**
     * These view fields are bound in onCreateView and stay null until it runs, so
     * paintConnectButton and the listeners depend on that method having run first.
     */
    public AppCompatButton connectButton;
    public AppCompatButton geoButton;
    public AppCompatButton appsButton;
    public AppCompatButton connectionButton;

    public LinearLayout rateLayout;
    public AppCompatButton rateYesButton;
    public AppCompatButton rateNeverButton;
    public AppCompatButton rateLaterButton;

    public LinearLayout bannerLayout;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Depends on MainActivity.mainInstance already being set; the connect handler,
        // paintConnectButton and onResume use the same static.
        MainActivity.mainInstance.setTitle(R.string.app_name);

        connectButton = view.findViewById(R.id.main_connect_button);
        geoButton = view.findViewById(R.id.main_button_geo);
        appsButton = view.findViewById(R.id.main_button_apps);
        connectionButton = view.findViewById(R.id.main_button_connection);
        rateLayout = view.findViewById(R.id.rate_layout);
        rateYesButton = view.findViewById(R.id.rate_button_yes);
        rateLaterButton = view.findViewById(R.id.rate_button_later);
        rateNeverButton = view.findViewById(R.id.rate_button_never);

        bannerLayout = view.findViewById(R.id.banner);

        geoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current server set, this requests a list refresh and shows the
                // servers-list error toast instead of opening the country list.
                if (StrongSwanApplication.getCurrentCountry() == null) {
                    StrongSwanApplication.UpdateList();
                    Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_servers_list), Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.mainFrame, new CountryFragment(), "CountryList");
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // has saved its state, and the transaction is lost if that saved state is
                    // later restored.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });

        appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.mainFrame, new AppsFragment(), "Shops");
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                // Only this handler checks for a null manager, which getFragmentManager returns
                // when the fragment is not attached.
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.mainFrame, new ConnectionFragment(), "Connections")
                            .commitAllowingStateLoss();
                }
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is true both while connected and while connecting, as
                // paintConnectButton sets it, so a tap during connecting also stops the service.
                if (StrongSwanApplication.getConnectState()) {
                    // The prompt is considered only while neither "yes" nor "never" has been chosen.
                    if (!StrongSwanApplication.ratePrefs.getBoolean("yes", false) && !StrongSwanApplication.ratePrefs.getBoolean("never", false)) {
                        if (!StrongSwanApplication.ratePrefs.getBoolean("later", false)) {
                            // When "later" has never been chosen, the prompt needs only a
                            // connection that has lasted more than ten whole minutes.
                            if (isConnectedOverTenMinutes(MainFragment.this)) {
                                rateLayout.setVisibility(View.VISIBLE);
                                YandexMetrica.reportEvent("Rate Layout", "{\"event\":\"show\"}");
                            }
                        } else {
                            // 24 hours expiration
                            long ratePrefLater = StrongSwanApplication.ratePrefs.getLong("later_ts", 0);
                            boolean isLaterExpired = false;
                            // A zero timestamp means none was stored, and the prompt stays hidden.
                            // toHours truncates, so expiry needs at least 25 whole hours: 24 h 59
                            // min gives 24 and does not expire, while 25 h gives 25.
                            if (ratePrefLater != 0) {
                                long diffInMs = System.currentTimeMillis() - ratePrefLater;
                                long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMs);
                                if (diffInHours > 24) {
                                    isLaterExpired = true;
                                }
                            }

                            if (isLaterExpired) {
                                if (isConnectedOverTenMinutes(MainFragment.this)) {
                                    rateLayout.setVisibility(View.VISIBLE);
                                    YandexMetrica.reportEvent("Rate Layout", "{\"event\":\"show\"}");
                                }
                            }
                        }
                    }

                    // The prompt is decided before the service for the current type is stopped. A
                    // type other than "A" or "B" stops nothing.
                    if (StrongSwanApplication.getCurrentType().equals("A")) MainActivity.mainInstance.stopVpnService(true);
                    if (StrongSwanApplication.getCurrentType().equals("B")) MainActivity.mainInstance.stopShadowsocksService(true);

                    // The offline toast only informs the user; the stop above has been requested
                    // either way.
                    if (!NetworkHelper.isOnline(StrongSwanApplication.getContext())){
                        Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_connection_status), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new ConnectionManager().connect(false);
                }
            }
        });

        // Shows a pressed drawable on touch down and puts the saved one back on touch up or cancel.
        // Returning false lets the click listener still receive the tap.
        connectButton.setOnTouchListener(new View.OnTouchListener() {
            // Holds the background captured at the latest ACTION_DOWN so that up or cancel can
            // restore it, which keeps the colour that paintConnectButton set.
            public Drawable savedBackground;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    savedBackground = connectButton.getBackground();
                    connectButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_gr));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    connectButton.setBackground(savedBackground);
                }
                return false;
            }
        });

        rateYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before the store is opened, so the check in the connect
                // handler keeps the prompt hidden on later taps.
                AppUtils.putBooleanPref(StrongSwanApplication.ratePrefs, "yes", true);
                rateLayout.setVisibility(View.GONE);
                try {
                    // The market: scheme opens the Play Store app. When no activity can handle it,
                    // startActivity throws and the web page for the same package is opened
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + StrongSwanApplication.getContext().getPackageName())));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + StrongSwanApplication.getContext().getPackageName())));
                }
                YandexMetrica.reportEvent("Rate Layout", "{\"event\":\"yes\"}");

            }
        });

        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putBooleanPref(StrongSwanApplication.ratePrefs, "later", true);
                // later_ts is stored in milliseconds, to match System.currentTimeMillis in the
                // 24-hour check in the connect handler.
                StrongSwanApplication.ratePrefs.edit().putLong("later_ts", System.currentTimeMillis()).apply();
                rateLayout.setVisibility(View.GONE);
                YandexMetrica.reportEvent("Rate Layout", "{\"event\":\"later\"}");
            }
        });

        rateNeverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like "yes", this flag hides the prompt for good, because the connect handler
                // checks both before looking at "later".
                AppUtils.putBooleanPref(StrongSwanApplication.ratePrefs, "never", true);
                rateLayout.setVisibility(View.GONE);
                YandexMetrica.reportEvent("Rate Layout", "{\"event\":\"never\"}");
            }
        });

        // With no server picked yet, the label keeps its layout text until
        // ServerListLoader.pickRandomCountry writes it.
        ServerInfo currentCountry = StrongSwanApplication.getCurrentCountry();
        TextView mainCountry = view.findViewById(R.id.main_connect_button_text);
        if (currentCountry != null) mainCountry.setText(currentCountry.name + "\n" + currentCountry.description);

        // Paints from the current service state so a recreated fragment shows the right state. It
        // also refreshes the connect state that the connect tap reads.
        paintConnectButton();
        return view;
    }

    /**
     * Paints the connect button from the state of the service for the current type; MainActivity
     * calls it again when that state changes.
     */
    public void paintConnectButton() {
        // Type A is painted only when vpnService is non-null; otherwise the button and the connect
        // state keep their previous values.
        if (StrongSwanApplication.getCurrentType().equals("A") && MainActivity.mainInstance.vpnService != null) {

            // states are matched by their position in the state enum
            switch (MainActivity.mainInstance.vpnService.getState().ordinal()) {
                // Ordinals 1 (connecting) and 2 (connected) set the connect state to true, and 0
                // and 3 set it to false. Any other ordinal changes nothing.
                case 0:
                case 3:
                    connectButton.setTextColor(getResources().getColor(R.color.disconnect));
                    connectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
                    connectButton.setText(getText(R.string.btn_disconnected));
                    StrongSwanApplication.setConnectState(false);
                    break;

                case 2:
                    connectButton.setTextColor(getResources().getColor(R.color.material_green_700));
                    connectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_g));
                    connectButton.setText(getText(R.string.btn_connected));
                    StrongSwanApplication.setConnectState(true);
                    break;

                case 1:
                    connectButton.setTextColor(getResources().getColor(R.color.warning_text));
                    connectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_o));
                    connectButton.setText(getText(R.string.btn_connecting));
                    StrongSwanApplication.setConnectState(true);
                    break;
            }
        }

        if (StrongSwanApplication.getCurrentType().equals("B")) {
            // states are matched by their position in the state enum
            switch (MainActivity.mainInstance.serviceState.ordinal()) {
                // Type B reads MainActivity's serviceState. Ordinals 0, 3 and 4 paint
                // disconnected, 1 connecting and 2 connected, with the same connect-state values
                // as type A.
                case 1:
                    connectButton.setTextColor(getResources().getColor(R.color.warning_text));
                    connectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_o));
                    connectButton.setText(getText(R.string.btn_connecting));
                    StrongSwanApplication.setConnectState(true);
                    break;
                case 2:
                    connectButton.setTextColor(getResources().getColor(R.color.material_green_700));
                    connectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_g));
                    connectButton.setText(getText(R.string.btn_connected));
                    StrongSwanApplication.setConnectState(true);
                    break;
                case 0:
                case 3:
                case 4:
                    connectButton.setTextColor(getResources().getColor(R.color.disconnect));
                    connectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
                    connectButton.setText(getText(R.string.btn_disconnected));
                    StrongSwanApplication.setConnectState(false);
                    break;
            }
        }
    }

    @Override
    public void onResume() {

        Log.d("FM", String.valueOf(StrongSwanApplication.getConnectState()));

        // The banner is handled only while disconnected. A ready banner is shown at once, and load
        // is called in both branches.
        if (!StrongSwanApplication.getConnectState()){
            MainActivity mainActivity = MainActivity.mainInstance;
            if (mainActivity.bannerAd.isReady()) {
                Log.d("BANNER M", "READY");
                mainActivity.bannerAd.show(bannerLayout);
            } else {
                Log.d("BANNER M", "LOAD");
            }
            mainActivity.bannerAd.load(bannerLayout);
        }

        super.onResume();
    }

    /**
     * Uses StrongSwanApplication's connection start time, compared against currentTimeMillis, and
     * zero means none is recorded and yields false. toMinutes truncates, so 10 min 59 s gives 10
     * and false, and a true result needs at least 11 whole minutes.
     */
    public static boolean isConnectedOverTenMinutes(MainFragment mainFragment) {
        long connectionTime = StrongSwanApplication.getConnectionTime();
        if (connectionTime == 0) return false;

        long diffInMs = System.currentTimeMillis() - connectionTime;
        long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);

        return diffInMin > 10;
    }
}
