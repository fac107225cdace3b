/*
 * Shows each drawable resource id of a list as an image cell in a RecyclerView and, on a tap,
 * passes that id to the editor's onStickerSelected. The constructor stores the list reference it
 * is given, so the list must not change unless the adapter is notified.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;
import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.util.ArrayList;

/**
 * The sticker grid of the editor; a tap adds the sticker to the image.
 */
public class StickerAdapter extends RecyclerView.Adapter {
    private final Actvity_EditImage activity;
    private final ArrayList<Integer> drawableIds;
    private final LayoutInflater inflater;

    public StickerAdapter(Actvity_EditImage activity, ArrayList<Integer> drawableIds) {
        this.activity = activity;
        this.drawableIds = drawableIds;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // cell. The row is inflated with attachToRoot false because RecyclerView adds it to the
        // parent itself.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_sticker, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int resId = drawableIds.get(position);
        ((ImageView) holder.itemView).setImageResource(resId);
        // A new listener is set on every bind, so a recycled cell reports the id of the position
        // it now shows, not the id it was first bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onStickerSelected(resId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }
}
