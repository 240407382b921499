/*
 * Server list screen. It shows list A or list B from StrongSwanApplication, depending on the
 * ConnType flags. A click selects the server, connects without an ad and returns to MainFragment.
 * Swipe refresh calls UpdateList and rebuilds the adapter with an inline listener that repeats
 * CountrySelectListener's steps and adds a fade. onResume shows or loads the shared banner ad into
 * the banner layout while disconnected.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import app.list.CityListAdapter;
import app.list.ServerInfo;
import app.connect.ConnectionManager;

import org.strongswan.android.logic.StrongSwanApplication;

public class CountryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    public RecyclerView serverList;
    public CityListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout banner;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.mainInstance.setTitle(R.string.menu_servers);
        View view = inflater.inflate(R.layout.fragment_country, container, false);

        serverList = view.findViewById(R.id.recyclerView);
        serverList.setLayoutManager(new LinearLayoutManager(getContext()));
        serverList.setHasFixedSize(true);
        banner = view.findViewById(R.id.banner);
        // List B is the default when neither flag is set. When both are set B also wins, because
        // its check runs last.
        adapter = new CityListAdapter(getContext(), StrongSwanApplication.getListB());

        if (StrongSwanApplication.ConnType.getBoolean("type_a", false)){
            adapter = new CityListAdapter(getContext(), StrongSwanApplication.getListA());
        }

        if (StrongSwanApplication.ConnType.getBoolean("type_b", false)){
            adapter = new CityListAdapter(getContext(), StrongSwanApplication.getListB());
        }

        serverList.setAdapter(adapter);

        adapter.listener = new CountrySelectListener(this);

        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);

        // The adapters below are built right after this call, from whatever getListA and getListB
        // return at that moment.
        StrongSwanApplication.UpdateList();

        // Unlike onCreateView there is no default here. If neither flag is set, the previous
        // adapter is kept and only gets the new listener.
        if (StrongSwanApplication.ConnType.getBoolean("type_a", false)){
            adapter = new CityListAdapter(getContext(), StrongSwanApplication.getListA());
        }
        if (StrongSwanApplication.ConnType.getBoolean("type_b", false)){
            adapter = new CityListAdapter(getContext(), StrongSwanApplication.getListB());
        }

        // Does the same as CountrySelectListener, with a fade transition added.
        adapter.listener = new CityListAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(View view, ServerInfo serverInfo, int position) {
                StrongSwanApplication.setCurrentCountry(serverInfo);

                ConnectionManager manager = new ConnectionManager();
                manager.connect(false);

                if (getFragmentManager() != null){
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity state is saved, though it may then be lost on restore.
                    transaction.replace(R.id.mainFrame, new MainFragment(), "Main").commitAllowingStateLoss();
                }

            }
        };

        serverList.setAdapter(adapter);

        // Refreshing is cleared in this same call, so the indicator is on only while this method
        // runs.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.d("FC", String.valueOf(StrongSwanApplication.getConnectState()));
        Log.d("FRAGMENT", "onResume");

        // The banner is handled only while disconnected. It is shown when ready, and a load is
        // requested in both cases.
        if (!StrongSwanApplication.getConnectState()){
            if(MainActivity.mainInstance.bannerAd.isReady()){
                Log.d("BANNER C", "READY");
                MainActivity.mainInstance.bannerAd.show(banner);
            }else {
                Log.d("BANNER C", "LOAD");
            }
            MainActivity.mainInstance.bannerAd.load(banner);

        }

        super.onResume();
    }


}
