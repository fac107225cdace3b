/*
 * Shows the images currently picked as editable rows, each with a remove button and two ways to
 * open the image in an editor through ImageEditLauncher. The list itself belongs to the shared
 * application object. Removal goes through app.removeSelectedImage, drag swaps reorder
 * app.getSelectedImages() in place, and an edit launch stores its row in the static
 * MyApplication.editImagePosition. A removal also lowers app.minPos to the row before the removed
 * one and sets MyApplication.isImageListChanged. The row count is read from the application list
 * on every call, while getImage reads the list captured at construction. Whether the remove button
 * shows depends on the static isEndImagesLocked flag and on how many images remain.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_SwapImages;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ImageEditLauncher;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

public class ImageEditAdapter extends RecyclerView.Adapter {
    final        int              viewTypeNormal = 0;
    final        int              viewTypeHidden = 1;
    Context context;
    ArrayList<MediaItem> images;
    private MyApplication   app;
    private boolean busy = false;
    private ClickListener<Object> clickListener;
    private LayoutInflater inflater;
    private RequestManager imageLoader;

    public ImageEditAdapter(Context context) {
        this.context = context;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = Glide.with(context);
        this.images = this.app.getSelectedImages();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindImage((ImageViewHolder) viewHolder, position);
    }

    /**
     * A position at or past the end gives a fresh MediaItem instead of throwing; with 3 images,
     * position 3 gets one.
     */
    public MediaItem getImage(int position) {
        if (this.images.size() <= position) {
            return new MediaItem();
        }
        return this.images.get(position);
    }

    @Override
    public int getItemCount() {
        // Read from the application list on every call, so removals made through app show up right
        // away.
        return this.app.getSelectedImages().size();
    }

    public void bindImage(final ImageViewHolder viewHolder, final int position) {
        viewHolder.view.setVisibility(View.VISIBLE);
        final MediaItem image = getImage(position);
        // SOURCE makes Glide keep the original image data in its disk cache, not only the resized
        // result.
        this.imageLoader.load(image.imagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.thumb);

        // With the ends locked, the first and last rows can never be removed, and middle rows only
        // while more than 4 images remain. With 5 images, rows 1 to 3 show the button; with 4, no
        // row does.
        if (MyApplication.isEndImagesLocked) {
            if (position == 0 ||position==getItemCount()-1){
                viewHolder.removeButton.setVisibility(View.GONE);
            }
            else if (getItemCount()<=4) {
                viewHolder.removeButton.setVisibility(View.GONE);
            }
            else{
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }

        }
        else {
            // Unlocked, every row can be removed while more than 2 images remain: with 3 images
            // all rows show the button, with 2 none do.
            if (getItemCount() <= 2) {
                viewHolder.removeButton.setVisibility(View.GONE);
            } else {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }
        }

        // Only ever made visible here; nothing hides it, so otherwise it keeps the visibility the
        // layout gives it.
        if (Actvity_SwapImages.isEditEnabled) {
            viewHolder.editButton.setVisibility(View.VISIBLE);
        }
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible progress bar means the row is still processing, so the tap is refused.
                if (viewHolder.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(ImageEditAdapter.this.context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row's position now, which a drag may have moved since it was bound. A row
                // waiting to be bound again after a change has none and takes no tap.
                int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Keeps the lowest changed position: with minPos 5, removing row 3 sets it to 2;
                // removing row 0 gives max(0, -1) = 0.
                ImageEditAdapter.this.app.minPos = Math.min(ImageEditAdapter.this.app.minPos, Math.max(0, currentPosition - 1));
                MyApplication.isImageListChanged = true;
                // The image is removed before the tag is set and the listener is called, so the
                // listener sees the shorter list and receives the removed row's position as a
                // string tag plus the captured item.
                ImageEditAdapter.this.app.removeSelectedImage(currentPosition);
                view.setTag("" + currentPosition);
                if (ImageEditAdapter.this.clickListener != null) {
                    ImageEditAdapter.this.clickListener.onItemClick(view, image);
                }
                // A full refresh is used because the remove-button visibility of every row can
                // change with the count.
                ImageEditAdapter.this.notifyDataSetChanged();
            }
        });
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refused while busy or while this row's progress bar shows; only then is a launch
                // possible.
                if (ImageEditAdapter.this.busy) {
                    Toast.makeText(ImageEditAdapter.this.context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                } else if (viewHolder.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(ImageEditAdapter.this.context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                } else if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is stored so the edited result can be written back to the same
                    // slot; it is the row's position now, which a drag may have moved since bind.
                    MyApplication.editImagePosition = viewHolder.getAdapterPosition();
                    // The path is read again from the application list at the stored index, not
                    // from the image captured at bind time.
                    ImageEditLauncher.of(ImageEditAdapter.this.app.getSelectedImages().get(MyApplication.editImagePosition).imagePath).start((Activity) ImageEditAdapter.this.context);
                }
            }
        });
        // Tapping the row body follows the same checks and launch as the edit button.
        viewHolder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImageEditAdapter.this.busy) {
                    Toast.makeText(ImageEditAdapter.this.context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                } else if (viewHolder.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(ImageEditAdapter.this.context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                } else if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    MyApplication.editImagePosition = viewHolder.getAdapterPosition();
                    ImageEditLauncher.of(ImageEditAdapter.this.app.getSelectedImages().get(MyApplication.editImagePosition).imagePath).start((Activity) ImageEditAdapter.this.context);
                }
            }
        });
    }

    public ImageViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = this.inflater.inflate(R.layout.adapter_edit_image, viewGroup, false);
        ImageViewHolder imageViewHolder = new ImageViewHolder(view);
        // Rows of viewTypeHidden are inflated invisible, but bindImage makes them visible again.
        if (getItemViewType(viewType) == viewTypeHidden) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return imageViewHolder;
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        private View clickableView;
        private ImageView editButton;
        private ImageView removeButton;
        private ImageView thumb;
        View view;

        public ImageViewHolder(View view) {
            super(view);
            this.view = view;
            this.progressBar = view.findViewById(R.id.pbImageLoading);
            this.thumb = view.findViewById(R.id.ivThumb);
            this.removeButton = view.findViewById(R.id.ivRemove);
            this.editButton = view.findViewById(R.id.ivEdit);
            this.clickableView = view.findViewById(R.id.clickableView);
        }
    }

    /**
     * Holding the adapter's lock keeps the swap and its notification as one step. notifyItemMoved
     * lets the moved row animate without rebinding the rest. Both positions must be valid indexes,
     * otherwise Collections.swap throws IndexOutOfBoundsException.
     */
    public void swapImages(final int fromPosition, final int toPosition) {
        synchronized (this) {
            Collections.swap(this.app.getSelectedImages(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
