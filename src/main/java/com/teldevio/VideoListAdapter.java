/*
 * Shows a list of video files, given as paths, as cards that each carry a thumbnail, a share
 * button and a delete button. The constructor reads the screen size once to fix the thumbnail
 * size, and each bind applies it and loads the thumbnail with Glide. Tapping a card opens
 * Activity_Share with that video's path. The share button sends the file through a chooser, and
 * the delete button removes the file, tells the media store, and drops the row. The path list and
 * currentFile are shared by every row and every click handler.
 */
package com.teldevio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.File;
import java.util.ArrayList;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

public class VideoListAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Holds whichever file was handled last, whether by a bind or a click, so each handler
     * rebuilds it from the path before using it.
     */
    File currentFile;
    Display display;
    DisplayMetrics metrics;
    WindowManager windowManager;
    /**
     * The constructor replaces this with the caller's own list, so deleting a row also removes the
     * path from the list the caller holds.
     */
    ArrayList<String> filePaths = new ArrayList();
    int unusedCounter = 0;
    int thumbWidth, thumbHeight;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoItem((VideoViewHolder) holder, position);

    }

    public VideoListAdapter(Context context, ArrayList<String> filePaths) {

        this.context = context;
        this.filePaths = filePaths;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // On a 1080x1920 screen this gives a 540-pixel width, and the next line gives 1920/2 - 160
        // = 800 pixels of height.
        thumbWidth = metrics.widthPixels / 2;
        thumbHeight = (metrics.heightPixels / 2) - 160;
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    public void bindVideoItem(VideoViewHolder holder, final int position) {

        // The position is captured by the click handlers below, so they act on whatever path sits
        // at that index when the row was last bound.
        currentFile = new File(this.filePaths.get(position));
        Uri uri = Uri.parse("file://" + this.filePaths.get(position));

        // The thumbnail, the play overlay and their container all get the same computed size and
        // are centred, so the overlay covers the thumbnail exactly.
        RelativeLayout.LayoutParams videoThumbParams = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        videoThumbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.videoThumb.setLayoutParams(videoThumbParams);

        RelativeLayout.LayoutParams playThumbParams = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        playThumbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.playThumb.setLayoutParams(playThumbParams);

        RelativeLayout.LayoutParams thumbLayoutParams = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.thumbLayout.setLayoutParams(thumbLayoutParams);

        Glide.with(context).load(uri.toString()).placeholder(Color.BLUE).into(holder.videoThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Intent videoRun = new Intent(context, Activity_Share.class);
                // The position is passed as a String, not an int, so the receiving screen has to
                // read it as a string.
                videoRun.putExtra("position", String.valueOf(position));
                videoRun.putExtra("filepath", filePaths.get(position));

                context.startActivity(videoRun);


            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The type is always video/mp4, whatever the file's extension.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                currentFile = new File(filePaths.get(position));
                if (currentFile.exists()) {
                    Log.e("Share Video FIle", "Exists");

                    Uri videoURI;
                    // From API 23 a content URI is built through a FileProvider whose authority is
                    // the package name plus ".provider". Older versions share a plain file URI.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        videoURI = FileProvider.getUriForFile(context, context.getPackageName()+".provider", currentFile);
                    else
                        videoURI = Uri.fromFile(currentFile);

                    sendIntent.setType("video/mp4");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    context.startActivity(Intent.createChooser(sendIntent, "Share video using"));
                } else {
                    Toast.makeText(context, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                currentFile = new File(filePaths.get(position));
                // A video that cannot be deleted keeps its row, and the user is told.
                if (!currentFile.delete() && currentFile.exists()) {
                    Toast.makeText(context, "Video could not be deleted", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Let the media store know the file is gone
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Scanning the path of the deleted file lets the media store drop its entry
                    // for that video.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(currentFile));
                    context.sendBroadcast(mediaScanIntent);
                } else {
                    // Before KitKat, broadcasting media-mounted for the whole external storage
                    // triggers a full rescan instead.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // The path is removed before the notifications so the adapter's count already
                // matches when RecyclerView animates the removal.
                filePaths.remove(position);
                notifyItemRemoved(position);
                // Rebinding the rows from this position on makes their handlers capture their new,
                // shifted positions.
                notifyItemRangeChanged(position, filePaths.size());
            }
        });
    }

    /**
     * The view is inflated without attaching it, because RecyclerView adds the item view itself.
     */
    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_image, parent, false));
    }

    /**
     * Looks up each view by id once per holder, then sizes the buttons before any bind happens.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteButton;
        ImageView playThumb;
        ImageView playView;
        ImageView shareButton;
        ImageView videoThumb;
        RelativeLayout thumbLayout;


        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbLayout = itemView.findViewById(R.id.rl_imagethumb);
            this.videoThumb = itemView.findViewById(R.id.ivVideoThumb);
            this.shareButton = itemView.findViewById(R.id.ivBtnshare);
            this.deleteButton = itemView.findViewById(R.id.ivBtnDelete);
            this.playView = itemView.findViewById(R.id.play_view);
            this.playThumb = itemView.findViewById(R.id.imageViewPlayThumb);
            layoutViews();
        }

        void layoutViews() {
            // Button sizes scale from a 1080x1920 reference: on a 720x1280 screen the share and
            // delete buttons become 720*75/1080 = 50 by 1280*75/1920 = 50 pixels, and the play
            // view becomes 83 by 83 pixels.
            RelativeLayout.LayoutParams shareViewLayoutParams = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 75) / 1080, (context.getResources().getDisplayMetrics().heightPixels * 75) / 1920);
            // The share button's right margin and the delete button's left margin of 5 each keep
            // the two centred buttons slightly apart.
            shareViewLayoutParams.setMargins(0, 0, 5, 0);
            shareViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.shareButton.setLayoutParams(shareViewLayoutParams);
            RelativeLayout.LayoutParams deleteViewLayoutParams = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 75) / 1080, (context.getResources().getDisplayMetrics().heightPixels * 75) / 1920);
            deleteViewLayoutParams.setMargins(5, 0, 0, 0);
            deleteViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.deleteButton.setLayoutParams(deleteViewLayoutParams);
            RelativeLayout.LayoutParams playViewLayoutParams = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 125) / 1080, (context.getResources().getDisplayMetrics().heightPixels * 125) / 1920);
            playViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.playView.setLayoutParams(playViewLayoutParams);
        }
    }
}
