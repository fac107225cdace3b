/*
 * Binds three parallel static lists of PromotedApps by position. appNames also sets the item
 * count, imageLinks feeds Glide, and appLinks is opened on a tap. The lists must share one order,
 * and the other two need at least as many entries as appNames.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretor.musicvideomaster.mvmusicmaster.Activitys.MeinActivity;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ActivityLauncher;
import com.obretor.musicvideomaster.mvmusicmaster.Util.PromotedApps;

/**
 * The promoted apps that MeinActivity's AppListTask put in PromotedApps: name, icon from the image
 * link, and a tap opens the app link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final MeinActivity activity;

    public AppListAdapter(MeinActivity activity) {
        this.activity = activity;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        holder.name.setText(PromotedApps.appNames.get(position));
        // Glide is bound to the activity, so loads follow its lifecycle.
        Glide.with(activity).load(PromotedApps.imageLinks.get(position)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time and parses the link only when tapped;
                // ACTION_VIEW lets the system pick the handler, such as a browser.
                ActivityLauncher.startActivitySafely(view, new Intent(Intent.ACTION_VIEW, Uri.parse(PromotedApps.appLinks.get(position))));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows appNames alone.
        return PromotedApps.appNames.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivAppIcon);
            name = view.findViewById(R.id.tvAppName);
        }
    }
}
