/*
 * Lists one sample per name in AssetLists.fontFiles, loading each font from assets/fonts/ while
 * binding. A tap passes that Typeface to Actvity_EditImage.applyTypeface.
 */
package unnamed;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.AssetLists;

/**
 * A sample text in each font of assets/fonts; a tap applies the font to the selected text.
 */
public class FontAdapter extends RecyclerView.Adapter {
    private final Actvity_EditImage activity;
    private final LayoutInflater inflater;

    public FontAdapter(Actvity_EditImage activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_font, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A new Typeface is created from the asset on every bind, including each rebind as rows
        // scroll back into view.
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + AssetLists.fontFiles[position]);
        // The item layout's root must be a TextView.
        TextView sample = (TextView) holder.itemView;
        sample.setTypeface(typeface);
        sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.applyTypeface(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return AssetLists.fontFiles.length;
    }
}
