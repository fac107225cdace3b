/*
 * Binds MyApplication's selected-image list by position; ImageByAlbumAdapter appends to the same
 * list. The public isExpanded flag is read only at bind time, so whoever changes it must notify
 * the adapter before rows on screen update. A remove deletes the item at its current position,
 * redraws all rows and then reports the removed image to the click listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_SelectImages;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

/**
 * The selected images, in the sliding panel. While the panel is expanded each image has a remove
 * control that takes it out of the selection.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ImageViewHolder> {
    public boolean isExpanded = false;
    private final MyApplication app = MyApplication.getInstance();
    private final RequestManager imageLoader;
    private final LayoutInflater inflater;
    private ClickListener<Object> clickListener;

    public SelectedImageAdapter(Actvity_SelectImages activity) {
        imageLoader = Glide.with(activity);
        inflater = LayoutInflater.from(activity);
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.adapter_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // Read from the app on each bind; the same image may appear several times, each time as
        // its own item.
        final MediaItem image = app.getSelectedImages().get(position);
        imageLoader.load(image.imagePath).into(holder.thumb);
        holder.remove.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by position rather than by image, so only this one occurrence of a
                // repeated image goes.
                app.removeSelectedImage(holder.getAdapterPosition());
                // A full refresh, because every later item moves up one place.
                notifyDataSetChanged();
                if (clickListener != null) {
                    // image was captured at bind time, so the listener still gets it after it has
                    // left the list.
                    clickListener.onItemClick(view, image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return app.getSelectedImages().size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView remove;

        ImageViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            remove = view.findViewById(R.id.ivRemove);
        }
    }
}
