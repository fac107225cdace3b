/*
 * Binds a grid of theme cards from three parallel lists that share one index: videoItems gives the
 * count, the online flag and the file name, previewItems and thumbItems give the other paths. Taps
 * are passed to Activity_Theme, so the context must be that activity. selectedPosition marks the
 * highlighted card and downloadPosition the card showing the download spinner; both are changed in
 * click handlers and shown by rebinding every card with notifyDataSetChanged.
 */
package com.teldevio;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    Context context;
    /**
     * previewItems and thumbItems need an entry for each index of videoItems.
     */
    ArrayList<MediaItem> videoItems = new ArrayList<MediaItem>();
    ArrayList<MediaItem> previewItems = new ArrayList<MediaItem>();
    ArrayList<MediaItem> thumbItems = new ArrayList<MediaItem>();
    /**
     * Starts at 0, so the first card is highlighted before any tap.
     */
    int selectedPosition = 0;

    WindowManager windowManager;
    Display display;
    DisplayMetrics metrics;
    int itemWidth, itemHeight;
    /**
     * -1 matches no position, so no card shows the spinner.
     */
    int downloadPosition = -1;

    public ThemeAdapter(Context context, ArrayList<MediaItem> videoItems, ArrayList<MediaItem> previewItems, ArrayList<MediaItem> thumbItems) {
        this.context = context;
        this.videoItems = videoItems;
        this.previewItems = previewItems;
        this.thumbItems = thumbItems;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Three columns with a 30 px reduction each, e.g. a 1080 x 1920 screen gives 330 x 640
        // cards.
        itemWidth = metrics.widthPixels / 3 - 30;
        itemHeight = metrics.heightPixels / 3;
    }

    @Override
    public int getItemCount() {
        return this.videoItems.size();
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder viewHolder, final int position) {
    	try {
            viewHolder.thumbLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(3, 3, 3, 3);
            viewHolder.thumbImage.setLayoutParams(params);

            final View itemView = viewHolder.itemView;

            // Keeps the text after the last slash, e.g. "themes/a.mp4" gives "a.mp4"; a path
            // without a slash is kept whole, and the local download is looked up by this name.
            String pathParts[] = videoItems.get(position).getFilePath().split("/");
            String fileName = pathParts[pathParts.length - 1];

            final String thumbPath = thumbItems.get(position).getFilePath();

            // Online items are remote themes. They show a download icon until the file exists
            // locally, then a play icon, and their thumbnail is loaded from the thumb item's path
            // as a URL. Other items are bundled, and their thumbnail is read from the app's
            // assets folder.
            if (videoItems.get(position).isOnline()) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.playView.setVisibility(View.GONE);
                // a downloaded theme video can be played directly
                File videoFile = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + fileName);
                // The downloading card hides both icons and keeps playView gone, so only its
                // spinner shows.
                if (position == downloadPosition) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (videoFile.exists()) {
                    viewHolder.playView.setVisibility(View.VISIBLE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                // For online items the thumb path is loaded as a URL.
                Picasso.get().load(thumbPath).into(viewHolder.thumbImage);
            } else {
                viewHolder.playView.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                Glide.with(context)
                        .load(Uri.parse("file:///android_asset/" + thumbPath))
                        .into(viewHolder.thumbImage);
            }

            viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the highlight and rebinds every card so the old one loses its selected
                    // background.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // An online theme that is not downloaded yet only gets the highlight; it
                    // starts downloading only from the download icon.
                    if (videoItems.get(position).isOnline()) {
                        if ((new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + fileName)).exists())
                        {
                            ((Activity_Theme) context).schedulePlayback(position, videoItems.get(position).getFilePath(), previewItems.get(position).getFilePath(), videoItems.get(position).isOnline());
                        }

                    } else {
                        ((Activity_Theme) context).startLoad(position, videoItems.get(position).getFilePath(), previewItems.get(position).getFilePath(), videoItems.get(position).isOnline());
                    }
                }
            });

            viewHolder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (videoItems.get(position).isOnline()) {
                        if ((new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + fileName)).exists())
                        {
                            ((Activity_Theme) context).schedulePlayback(position, videoItems.get(position).getFilePath(), previewItems.get(position).getFilePath(), videoItems.get(position).isOnline());
                        }
                    } else {
                        ((Activity_Theme) context).startLoad(position, videoItems.get(position).getFilePath(), previewItems.get(position).getFilePath(), videoItems.get(position).isOnline());
                    }
                }
            });

            // Only the card whose theme is downloading shows the spinner, whatever card this
            // recycled holder showed before.
            viewHolder.progressBar.setVisibility(position == downloadPosition ? View.VISIBLE : View.GONE);
            // SRC_IN keeps the spinner's shape and paints it in the circleborder color.
            viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(this.context.getResources().getColor(R.color.circleborder), PorterDuff.Mode.SRC_IN);
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!videoItems.get(position).isOnline()) {
                        ((Activity_Theme) context).startLoad(position, videoItems.get(position).getFilePath(), previewItems.get(position).getFilePath(), videoItems.get(position).isOnline());
                    } else {
                        // Activity_Theme.isReady gates downloads, so only one download runs at a
                        // time. The position is kept so binds show the spinner on this card until
                        // resetButtons ends it.
                        if (Activity_Theme.isReady) {
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.playView.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            downloadPosition = position;
                            ((Activity_Theme) context).downloadAndPlay(position, videoItems.get(position).getFilePath(), previewItems.get(position).getFilePath(), videoItems.get(position).isOnline());
                        } else {
                            Toast.makeText(context, "Please Wait..progress..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Set on every bind, because a recycled holder may still carry the highlight of
            // another card.
            if (selectedPosition == position) {
                viewHolder.thumbLayout.setBackgroundResource(R.drawable.selected_theme_bg);
            } else {
                viewHolder.thumbLayout.setBackgroundResource(R.drawable.theme_bg);

            }
        } catch (Exception localException) {

        }
    }

    /**
     * Ends the spinner of the last download. The cards are bound again, so each shows the play or
     * download icon that its own file calls for.
     */
    public boolean resetButtons() {
        // -1 matches no position, so the rebind hides every spinner.
        downloadPosition = -1;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cardview_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    /**
     * Not static, so layoutPlayView can reach the adapter's context.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout thumbLayout;
        ImageView thumbImage;
        ImageView playView;
        ImageView downloadIcon;
        ProgressBar progressBar;

        public ThemeViewHolder(View v) {
            super(v);
            thumbLayout = v.findViewById(R.id.rl_imagethumb1);
            thumbImage = v.findViewById(R.id.ivVideoThumb1);
            playView = v.findViewById(R.id.play_view1);
            downloadIcon = v.findViewById(R.id.dwIV);
            progressBar = v.findViewById(R.id.circularProgress);
            layoutPlayView();
        }

        public void layoutPlayView() {
            // Play icon scaled from 125 px on the 1080 x 1920 reference, e.g. 83 x 83 px on a 720
            // x 1280 screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 125 / 1080, context.getResources().getDisplayMetrics().heightPixels * 125 / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            playView.setLayoutParams(params);
        }
    }
}
