/*
 * Shows one preview bitmap per entry of the static Actvity_EditImage.filterBitmaps. The list is
 * read again at every count and bind, so the editor can change it and then call refresh to redraw
 * all items.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;
import com.obretor.musicvideomaster.mvmusicmaster.R;

/**
 * The filter previews of the editor, as Actvity_EditImage.filterBitmaps holds them.
 */
public class FilterAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;

    public FilterAdapter(Actvity_EditImage activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the item
        // layout's root must be an ImageView, as onBindViewHolder casts it.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_filter, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(Actvity_EditImage.filterBitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return Actvity_EditImage.filterBitmaps.size();
    }
}
