/*
 * Shows the images of the album selected in MyApplication, fetching that list again on every count
 * and bind. Each item counts how many times its path appears in the app's selection. A tap appends
 * the image to the selection, rebinds that item so its count updates, and then tells the click
 * listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_SelectImages;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

import java.util.ArrayList;

/**
 * The images of the selected album in a grid. A tap adds the image to the selection (an image may
 * be selected more than once); each image shows how many times it is selected.
 */
public class ImageByAlbumAdapter extends RecyclerView.Adapter<ImageByAlbumAdapter.ImageViewHolder> {
    private final MyApplication app = MyApplication.getInstance();
    private final RequestManager imageLoader;
    private final LayoutInflater inflater;
    private ClickListener<Object> clickListener;

    public ImageByAlbumAdapter(Actvity_SelectImages activity) {
        imageLoader = Glide.with(activity);
        inflater = LayoutInflater.from(activity);
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    private ArrayList<MediaItem> images() {
        // Fetched from the app each time rather than cached, so after the selected folder changes,
        // a notify is enough to show the new album.
        return app.getImageByAlbum(app.getSelectedFolderId());
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.adapter_image_by_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final MediaItem image = images().get(position);
        imageLoader.load(image.imagePath).into(holder.thumb);
        // Matches by imagePath rather than by object, so repeated additions each count: an image
        // tapped three times shows 3, and 0 hides the badge.
        int count = 0;
        for (MediaItem selected : app.getSelectedImages()) {
            if (image.imagePath.equals(selected.imagePath)) {
                count++;
            }
        }
        holder.count.setText(String.valueOf(count));
        holder.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is added before the listener runs, so the listener already sees the
                // larger selection.
                app.addSelectedImage(image);
                // getAdapterPosition gives the holder's current position rather than the one it
                // had at bind, which matters once the holder is recycled.
                notifyItemChanged(holder.getAdapterPosition());
                if (clickListener != null) {
                    clickListener.onItemClick(view, image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images().size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView count;

        ImageViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            count = view.findViewById(R.id.txtSelectedCount);
        }
    }
}
