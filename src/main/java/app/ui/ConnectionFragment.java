/*
 * Settings screen with two switches for connection types A and B, kept mutually exclusive. On
 * creation it reads "type_a" and "type_b" from ConnType and normalizes them so exactly one is
 * true. It then writes them back and sets the switches to match. Later toggles go to TypeAListener
 * and TypeBListener, which update these fields and the preferences.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import app.util.AppUtils;

import org.strongswan.android.logic.StrongSwanApplication;

public class ConnectionFragment extends Fragment {
      public SwitchCompat typeASwitch;
      public SwitchCompat typeBSwitch;

      /**
       * Read and written by TypeAListener and TypeBListener as well as here.
       */
      public Boolean typeAActive;
      public Boolean typeBActive;

    public ConnectionFragment(){ }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.mainInstance.setTitle(R.string.menu_connection);
        View view = inflater.inflate(R.layout.fragment_connection, container, false);

        typeASwitch = view.findViewById(R.id.switch_type_a);
        typeBSwitch = view.findViewById(R.id.switch_type_b);

        // The defaults favor B: with no stored values, type_b reads true and type_a reads false.
        typeBActive = StrongSwanApplication.ConnType.getBoolean("type_b", true);

        typeAActive = StrongSwanApplication.ConnType.getBoolean("type_a", false);

        // Neither type selected: fall back to type B
        if (!(typeAActive || typeBActive)){
            typeAActive = false;
            typeBActive = true;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_b", true);
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_a", false);
            typeBSwitch.setChecked(true);
            typeASwitch.setChecked(false);
        }

        // If both flags were stored true, A wins. This block clears B, so the block below is
        // skipped.
        if (typeAActive){
            typeBActive = false;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_b", false);
            typeBSwitch.setChecked(false);
            typeASwitch.setChecked(true);
        }

        if (typeBActive){
            typeAActive = false;
            AppUtils.putBooleanPref(StrongSwanApplication.ConnType, "type_a", false);
            typeASwitch.setChecked(false);
            typeBSwitch.setChecked(true);
        }

        // The listeners are attached after the switches are set, so setting them up does not
        // trigger a type change.
        typeASwitch.setOnCheckedChangeListener(new TypeAListener(this));
        typeBSwitch.setOnCheckedChangeListener(new TypeBListener(this));


        return view;
    }


}
