/*
 * Shows installed apps as rows with icon, label and package name, tinting a row when AppsPrefs
 * marks its package enabled. Clicks go to an optional listener, and the adapter changes no
 * preference itself, so the highlight only follows a change once the row is bound again.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ant.vpn.R;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.logic.StrongSwanApplication;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Optional; with no listener set, clicks do nothing.
     */
    public AppItemClickListener listener;

    public interface AppItemClickListener {
        void onItemClick(View view, AppInfo appInfo, int position);
    }

    public AppListAdapter(Context context, List<AppInfo> apps) {
        // The given list is kept by reference, so later changes to it show up once the adapter is
        // notified.
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppViewHolder) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            final AppInfo app = apps.get(position);
            viewHolder.icon.setImageDrawable(app.icon);
            viewHolder.title.setText(app.label);
            viewHolder.description.setText(app.packageName);
            // The highlight comes from AppsPrefs at bind time rather than from the AppInfo's
            // enabled field.
            Boolean isEnabled = StrongSwanApplication.AppsPrefs.getBoolean(app.packageName, false);
            if (isEnabled){
                viewHolder.container.setBackgroundResource(R.color.enable_app);

            } else {
                // Resource id 0 clears the background, needed because a recycled row may still
                // carry the highlight of an earlier item.
                viewHolder.container.setBackgroundResource(0);
            }


            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Looks the item up by the position captured when the row was bound.
                        listener.onItemClick(v, apps.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
        public View container;

        public AppViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.image);
            title = v.findViewById(R.id.name);
            description = v.findViewById(R.id.description);
            container = v.findViewById(R.id.lyt_parent);
        }
    }

}
