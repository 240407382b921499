/*
 * Default click handler for the server list. It stores the clicked server as the current country,
 * connects at once without an interstitial, and replaces the main frame with MainFragment.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ant.vpn.R;

import app.list.CityListAdapter;
import app.list.ServerInfo;
import app.connect.ConnectionManager;

import org.strongswan.android.logic.StrongSwanApplication;

public class CountrySelectListener implements CityListAdapter.CityItemClickListener {
    public final CountryFragment fragment;
    public CountrySelectListener(CountryFragment countryFragment){
        this.fragment = countryFragment;
    }

    @Override
    public void onItemClick(View view, ServerInfo serverInfo, int position) {
        StrongSwanApplication.setCurrentCountry(serverInfo);

        ConnectionManager manager = new ConnectionManager();
        // Passing false skips the interstitial, so type B connects right away.
        manager.connect(false);

        // A detached fragment has no manager; in that case the screen stays as it is.
        if (fragment.getFragmentManager() != null){
            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            transaction.replace(R.id.mainFrame, new MainFragment(), "Main").commitAllowingStateLoss();
        }
    }
}
