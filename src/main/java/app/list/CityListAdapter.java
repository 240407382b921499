/*
 * Shows VPN server locations as rows with a flag image, name, description and a load percentage
 * coloured by level. Binding a row builds the flag URL from a string resource and the country
 * code, then runs the shared ImageLoader's steps inline. A memory-cache hit is shown at once;
 * otherwise any stale task on the view is cancelled, a transparent placeholder is set and a
 * LoadTask is submitted to the loader's executor. Clicks are passed to an optional listener with
 * the bound server.
 */
package app.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ant.vpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.util.AppUtils;

import app.imageloader.BitmapCache;
import app.imageloader.ImageDecoder;
import app.imageloader.ImageLoader;
import app.imageloader.ImageSource;
import app.imageloader.LoadTask;
import app.imageloader.LoaderConfig;
import app.imageloader.LoaderUtils;
import app.imageloader.PlaceholderDrawable;
import app.imageloader.RoundedDrawable;
import app.imageloader.SourceFactory;

import org.strongswan.android.logic.StrongSwanApplication;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ServerInfo> cities = new ArrayList<ServerInfo>();
    public CityItemClickListener listener;

    public interface CityItemClickListener {
        void onItemClick(View view, ServerInfo serverInfo, int position);
    }

    public CityListAdapter(Context context, List<ServerInfo> cities) {
        // The list is kept by reference, so the caller's later edits show after a notify call.
        this.cities = cities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CityViewHolder) {
            final CityViewHolder viewHolder = (CityViewHolder) holder;
            final ServerInfo city = cities.get(position);
            // The flag URL is the flag_url string followed by the country code and .png; for
            // countryCode de it ends in de.png.
            final String imageUrl = AppUtils.appendTwo(new StringBuilder().append(StrongSwanApplication.getContext().getResources().getString(R.string.flag_url)), city.countryCode, ".png");

            // load the flag image: from the memory cache if present, otherwise through a background task
            ImageLoader imageLoader = StrongSwanApplication.getImageLoader();
            Bitmap bitmap = null;
            // The URL is a String, so the lookups use the name java.lang.String; if the loader has
            // no source factory or decoder for it, binding throws.
            String dataType = imageUrl.getClass().getName();
            SourceFactory<Object> sourceFactory = imageLoader.sourceFactories.get(dataType);
            ImageDecoder decoder = imageLoader.decoders.get(dataType);
            if (sourceFactory == null || decoder == null) {
                throw new IllegalArgumentException(AppUtils.concat("Unsupported data type: ", dataType));
            }
            Resources resources = imageLoader.context.getResources();
            ExecutorService loadExecutor = imageLoader.loadExecutor;
            ExecutorService backgroundExecutor = imageLoader.backgroundExecutor;
            LoaderConfig config = imageLoader.config;
            Handler handler = imageLoader.handler;
            BitmapCache memoryCache = imageLoader.memoryCache;
            BitmapCache storageCache = imageLoader.storageCache;
            ImageSource source = sourceFactory.create(imageUrl);
            ImageView target = viewHolder.icon;
            // Cache key for this source with no transformation; it is also compared with the key
            // of any task already attached to the view.
            String key = LoaderUtils.buildKey(source.getKey(), null);
            if (key != null && memoryCache != null) {
                bitmap = memoryCache.get(key);
            }
            // A recycled view may still hold a task started for another row.
            LoadTask currentTask = LoaderUtils.getTask(target);
            loadImage: {
                if (bitmap != null) {
                    // Cancelled so a pending load cannot later replace the cached bitmap shown
                    // now.
                    if (currentTask != null) {
                        currentTask.cancel();
                    }
                    if (!(0.0F > 0.0F) && 0.0F != -1.0F) {
                        if (target instanceof ImageView) {
                            target.setImageBitmap(bitmap);
                        } else {
                            target.setBackground(new BitmapDrawable(resources, bitmap));
                        }
                    } else {
                        LoaderUtils.setDrawable(new RoundedDrawable(resources, bitmap, 0.0F), target);
                    }
                } else {
                    if (currentTask != null) {
                        String currentKey = LoaderUtils.buildKey(currentTask.source.getKey(), currentTask.transformation);
                        // the view already has a running task for the same image
                        if (currentKey != null && key != null && currentKey.equals(key) && !currentTask.isFinished()) {
                            break loadImage;
                        }
                        // A task for a different image, or one that has finished, is cancelled so
                        // its result cannot land in this row.
                        currentTask.cancel();
                    }
                    // Colour 0 is fully transparent, so the icon area stays blank until the flag
                    // arrives.
                    ColorDrawable placeholder = new ColorDrawable(0);
                    LoadTask task = new LoadTask<>(resources, target, source, decoder, null, placeholder, null, memoryCache,
                            storageCache, backgroundExecutor, null, null, null, config, handler, true, 200L, 0.0F);
                    LoaderUtils.setDrawable(new PlaceholderDrawable(placeholder, task), target);
                    // If the task was already cancelled, nothing is submitted; otherwise its
                    // Future is stored on the task.
                    if (!task.cancelled.get()) {
                        task.future = loadExecutor.submit(task);
                    }
                }
            }


            viewHolder.title.setText(city.name);
            viewHolder.description.setText(city.description);

            // A load of 42 is shown as 42%.
            viewHolder.loadText.setText(AppUtils.concat(String.valueOf(city.load), "%"));
            // Load bands: up to 50 uses success_text, 51 to 75 warning_text and above 75
            // disconnect; for example 75 gets the warning colour and 76 the disconnect colour. The
            // bands meet without gaps because load is an int.
            if(city.load < 51) {
                viewHolder.loadText.setTextColor(StrongSwanApplication.getContext().getResources().getColor(R.color.success_text));
            }
            if(city.load > 50 && city.load < 76) {
                viewHolder.loadText.setTextColor(StrongSwanApplication.getContext().getResources().getColor(R.color.warning_text));
            }
            if(city.load > 75) {
                viewHolder.loadText.setTextColor(StrongSwanApplication.getContext().getResources().getColor(R.color.disconnect));
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position captured at bind time selects the server handed to the
                        // listener.
                        listener.onItemClick(v, cities.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView loadText;
        public TextView description;
        public View container;

        public CityViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.image);
            title = v.findViewById(R.id.name);
            description = v.findViewById(R.id.description);
            container = v.findViewById(R.id.lyt_parent);
            loadText = v.findViewById(R.id.load);
        }
    }

}
