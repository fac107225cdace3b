package unnamed;

import android.view.View;

/**
 * Item click callback of the image adapters.
 */
public interface ClickListener<T> {
    /**
     * The image adapters pass the tapped MediaItem as item.
     */
    void onItemClick(View view, T item);
}
