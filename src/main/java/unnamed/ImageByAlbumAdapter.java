package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_SelectImages;

// SKELETON: to be written (issue 5)
public class ImageByAlbumAdapter extends RecyclerView.Adapter {

    public ImageByAlbumAdapter(Actvity_SelectImages activity) {
    }

    public void setClickListener(ClickListener<Object> clickListener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
