package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;


// SKELETON: to be written (issue 6)
public class FilterAdapter extends RecyclerView.Adapter {
    public FilterAdapter(Actvity_EditImage activity) {
    }

    public void refresh() {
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
