/*
 * Lists the photo albums held by the shared application object as RecyclerView rows, each showing
 * its first image and folder name, with one album marked as selected. The selection lives in the
 * application's selected-folder id, not in the adapter. The constructor sets that id, and a row
 * tap replaces it, after which every row is rebound so only the matching row is highlighted. Album
 * keys are copied from the album map once, at construction, and sorted ignoring case, so later map
 * changes show only in a new adapter. The context must be an Actvity_SelectImages, whose
 * fromCameraNotification flag is read here.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_SelectImages;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumSelectAdapter extends RecyclerView.Adapter {
    /**
     * Glide request manager bound to the context passed in, used for every thumbnail load.
     */
    RequestManager imageLoader;
    private Actvity_SelectImages activity;
    private MyApplication app = MyApplication.getInstance();
    private ArrayList<String> albumKeys;
    /**
     * May stay null, in which case a tap only changes the selection and refreshes the rows.
     */
    private ClickListener<Object> clickListener;
    private LayoutInflater inflater;

    public AlbumSelectAdapter(final Context context) {
        this.imageLoader = Glide.with(context);
        // A copy of the key set, so sorting it leaves the application's map untouched.
        this.albumKeys = new ArrayList<>(this.app.getAllAlbum().keySet());
        this.activity = (Actvity_SelectImages) context;
        // album keys in alphabetical order, ignoring case
        Collections.sort(this.albumKeys, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return first.compareToIgnoreCase(second);
            }
        });
        // The selection is forced to the fixed key, and the list scrolls to its row; if no key
        // matches, findSelectedIndex gives 0, so the list scrolls to the top while the selection
        // still names a key with no row.
        if (this.activity.fromCameraNotification) {
            this.app.setSelectedFolderId("-1739773001");
            this.activity.scrollAlbumTo(findSelectedIndex());
        } else if (!this.albumKeys.isEmpty()) {
            // Otherwise the first album in sorted order is selected; with no albums none is.
            this.app.setSelectedFolderId(this.albumKeys.get(0));
        }
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAlbum((AlbumViewHolder) viewHolder, position);
    }

    /**
     * Positions must lie in 0 to getItemCount() - 1, otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public String getAlbumKey(int position) {
        return this.albumKeys.get(position);
    }

    @Override
    public int getItemCount() {
        return this.albumKeys.size();
    }

    public void bindAlbum(final AlbumViewHolder viewHolder, int position) {
        final String key = getAlbumKey(position);
        // The album's first image gives both the title and the thumbnail, so every listed key
        // needs at least one image.
        final MediaItem mediaItem = this.app.getImageByAlbum(key).get(0);
        viewHolder.title.setSelected(true);
        viewHolder.title.setText(mediaItem.folderName);
        this.imageLoader.load(mediaItem.imagePath).into(viewHolder.thumbnail);
        // Rows are recycled, so the checked state, background and checkbox visibility are all
        // worked out again on each bind from the shared selected id.
        viewHolder.checkBox.setChecked(key.equals(this.app.getSelectedFolderId()));
        if (viewHolder.checkBox.isChecked()) {
            viewHolder.itemParent.setBackgroundColor(this.activity.getResources().getColor(R.color.app_theme_color));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemParent.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        viewHolder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is updated before the listener runs, so the listener already sees the new
                // selection; the full refresh then clears the old row's highlight and sets the new
                // one.
                AlbumSelectAdapter.this.app.setSelectedFolderId(key);
                if (AlbumSelectAdapter.this.clickListener != null) {
                    AlbumSelectAdapter.this.clickListener.onItemClick(view, mediaItem);
                }
                AlbumSelectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * viewType is ignored because every album row uses the same layout.
     */
    public AlbumViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumViewHolder(this.inflater.inflate(R.layout.adapter_albumbyid, viewGroup, false));
    }

    /**
     * Linear search for the fixed key; with keys ["a", "b"] it returns 0, the same result as when
     * the key is first.
     */
    public int findSelectedIndex() {
        for (int i = 0; i < this.albumKeys.size(); i++) {
            if (this.albumKeys.get(i).equals("-1739773001")) {
                return i;
            }
        }
        return 0;
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the row's child views once, so binding needs no further lookups.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private View clickableView;
        RelativeLayout itemParent;
        TextView title;
        ImageView thumbnail;
        View view;

        public AlbumViewHolder(View view) {
            super(view);
            this.view = view;
            this.checkBox = view.findViewById(R.id.cbSelect);
            this.thumbnail = view.findViewById(R.id.imageView1);
            this.title = view.findViewById(R.id.textView1);
            this.clickableView = view.findViewById(R.id.clickableView);
            this.itemParent = view.findViewById(R.id.rlItemParent);
        }
    }
}
