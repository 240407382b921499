/*
 * Static help screen: it sets the activity title and inflates the help layout, with no state or
 * listeners.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

public class HelpFragment extends Fragment {

    /**
     * Public no-argument constructor, which the Fragment framework needs in order to recreate the
     * fragment.
     */
    public HelpFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.mainInstance.setTitle(R.string.menu_help);
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        return view;
    }
}
