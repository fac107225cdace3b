/*
 * Plays one video file whose path arrives in the "videopath" intent extra, with a seek bar,
 * elapsed and total time labels, two play/pause buttons that mirror each other, and share and
 * delete actions. onCreate finds the views, sizes the controls, builds the File and calls
 * setupVideo, whose prepared and completion listeners start playback and post progressUpdater.
 * That runnable reposts itself every 50 ms while the video plays, moving the seek bar and elapsed
 * label. Every pause path removes the runnable and shows play icons on both buttons, and every
 * start path posts it and shows pause icons. Back leads to Activity_Creation, while deleting leads
 * to MeinActivity.
 */
package com.teldevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.MeinActivity;
import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import android.support.v4.content.FileProvider;

public class Activity_ViewVideo extends Activity {

    /**
     * previewButton and playPauseButton run the same toggle, so any code that changes playback
     * state has to set the icons of both.
     */
    ImageView backButton, deleteButton, playPauseButton, previewButton,shareButton;
    SeekBar seekBar;
    /**
     * Cleared by the error listener and set again when the player prepares or loops.
     */
    boolean playbackOk = true;
    TextView currentTimeText, durationText;
    Handler handler = new Handler();
    LinearLayout mainDialogLayout;
    /**
     * Video length in milliseconds from the player, also used as the seek bar's max, so bar
     * progress, getCurrentPosition and seekTo all share the same millisecond unit.
     */
    int durationMs = 0;
    ProgressDialog progressDialog = null;

    @SuppressLint("NewApi")
    public static String formatTime(long millis) {
        // Minutes are not capped at 60 and seconds are the remainder, e.g. 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, "02:05", and 3725000 ms gives "62:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Polls the player and mirrors its position onto the seek bar and the elapsed label.
     */
    Runnable progressUpdater = new Runnable() {
        public void run() {
            if (videoView != null) {
                // Once playback stops the runnable is not posted again, so the chain ends by
                // itself and each start path has to post it anew.
                if (videoView.isPlaying()) {

                    int currentPosition = videoView.getCurrentPosition();
                    // This setProgress call reaches onProgressChanged with fromUser false, so it
                    // does not seek the video.
                    seekBar.setProgress(currentPosition);

                    try {
                        currentTimeText.setText("" + formatTime(currentPosition));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Reposting with a 50 ms delay gives about twenty updates a second.
                    handler.postDelayed(progressUpdater, 50);
                }
            }

        }
    };

    String videoPath;

    VideoView videoView;

    /**
     * Filled in onCreate from the display metrics; setupVideo sizes the video view to exactly this
     * width and height.
     */
    int screenHeight, screenWidth;
    DisplayMetrics dm;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    File videoFile;
    Button confirmDeleteButton, cancelDeleteButton;
    private boolean paused = false;

    /**
     * Removes the file, tells the media store about the change, then leaves for MeinActivity; it
     * finishes this activity, so nothing may use the video afterwards.
     */
    void deleteVideo() {
        videoFile.delete();

        // From KitKat on, a scan of the single deleted file is requested; older versions get a
        // mounted broadcast for the whole external storage root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(videoFile);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + storagePath)));
        }
        // NEW_TASK with CLEAR_TOP brings back an existing MeinActivity, dropping any activities
        // above it.
        Intent in = new Intent(getApplicationContext(), MeinActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Must run after videoView, the buttons, the labels, the seek bar and videoPath are all set,
     * since the listeners use them as soon as the player fires.
     */
    void setupVideo() {
        videoView.setVideoPath(videoPath);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // On the first prepare the position is 0, so this starts from the beginning.
                videoView.seekTo(videoView.getCurrentPosition());

                previewButton.setImageResource(R.drawable.pause_share);
                playPauseButton.setImageResource(R.drawable.pause_bet);

                videoView.start();
                seekBar.setProgress(0);
                currentTimeText.setText("00:00");
                durationMs = mp.getDuration();
                // Setting the max to the duration lets progress values be passed straight to
                // seekTo.
                seekBar.setMax(durationMs);
                try {
                    durationText.setText("" + formatTime(durationMs));
                    playbackOk = true;
                    // Starts the progress chain that progressUpdater keeps alive while the video
                    // plays.
                    handler.postDelayed(progressUpdater, 50);
                } catch (Exception e) {
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                playbackOk = false;
                Toast.makeText(getApplicationContext(),
                        "Video Player Supporting issue.", Toast.LENGTH_SHORT)
                        .show();
                try {
                    handler.removeCallbacks(progressUpdater);
                } catch (Exception e) {
                }

                // Returning true marks the error handled, so the player does not go on to call the
                // completion listener and restart the video.
                return true;
            }
        });

        // On completion the video is started again from 0, so it loops until paused or left.
        videoView
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        previewButton.setImageResource(R.drawable.pause_share);
                        playPauseButton.setImageResource(R.drawable.pause_bet);

                        videoView.start();
                        seekBar.setProgress(0);
                        currentTimeText.setText("00:00");
                        durationMs = mp.getDuration();
                        seekBar.setMax(durationMs);

                        try {
                            durationText.setText("" + formatTime(durationMs));
                            playbackOk = true;
                            handler.postDelayed(progressUpdater, 50);
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
    	// Back opens Activity_Creation in a cleared task and finishes this one, whether reached by
    	// the system key or by backButton.
    	Intent in = new Intent(this,Activity_Creation.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView or the framework rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_viewvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        backButton = findViewById(R.id.back_ll);

        deleteButton = findViewById(R.id.delete_ll);
		shareButton = findViewById(R.id.share_ll);
        previewButton = findViewById(R.id.ivBtnPreview);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(v);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoView = findViewById(R.id.videoView);

        seekBar = findViewById(R.id.seekVideo);
        currentTimeText = findViewById(R.id.tvSeekLeft);
        durationText = findViewById(R.id.tvSeekRight);

        playPauseButton = findViewById(R.id.play_pause1);

        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        powerManager = (PowerManager) this.getSystemService(Activity_ViewVideo.this.POWER_SERVICE);
        // FULL_WAKE_LOCK is acquired in onResume and released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "Music Video Master:DoNjfdhotDimScreen");

        // layoutControls sets sizes on all five buttons, so they must all be found above this
        // call.
        layoutControls();

        videoPath = null;
        videoPath = getIntent().getStringExtra("videopath");
        // The intent must carry "videopath": new File throws NullPointerException on a null path.
        videoFile = new File(videoPath);
        // Runs only after videoPath is set, since setupVideo hands it straight to the video view.
        setupVideo();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek; progress set by progressUpdater would otherwise
                // seek to the spot it just read, over and over.
                if (fromUser) {
                    videoView.seekTo(progress);

                    try {
                        currentTimeText.setText("" + formatTime(progress));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    // Same toggle as playPauseButton below: pausing stops the progress chain and
                    // starting posts it again.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        previewButton.setImageResource(R.drawable.paly_share);
                        playPauseButton.setImageResource(R.drawable.pay_bet);
                        handler.removeCallbacks(progressUpdater);
                    } else {
                        videoView.start();
                        previewButton.setImageResource(R.drawable.pause_share);
                        playPauseButton.setImageResource(R.drawable.pause_bet);
                        handler.postDelayed(progressUpdater, 50);
                    }
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        previewButton.setImageResource(R.drawable.paly_share);
                        playPauseButton.setImageResource(R.drawable.pay_bet);
                        handler.removeCallbacks(progressUpdater);

                    } else {
                        videoView.start();
                        previewButton.setImageResource(R.drawable.pause_share);
                        playPauseButton.setImageResource(R.drawable.pause_bet);
                        handler.postDelayed(progressUpdater, 50);
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// The video is paused before the chooser opens and stays paused when the user
            	// returns.
            	if( videoView.isPlaying() ){
    				videoView.pause();
    				previewButton.setImageResource(R.drawable.paly_share);
    				playPauseButton.setImageResource(R.drawable.pay_bet);
    				handler.removeCallbacks(progressUpdater);
    			}
                 Intent share = new Intent(Intent.ACTION_SEND);
                 // If the file is missing, only a toast is shown and no share intent is sent.
                 if(videoFile.exists()) {
                     Uri uri ;
                     Log.e("Share Video FIle","Exists");
                     // newer versions need a content uri from the app's file provider
                     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                         uri =   FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", videoFile);
                     else
                         uri = Uri.fromFile(videoFile);

                     // The type is always video/mp4, whatever the file's real format.
                     share.setType("video/mp4");
                     share.putExtra(Intent.EXTRA_STREAM, uri);
                     startActivity(Intent.createChooser(share, "Share video using"));
                 } else {
                     Toast.makeText(Activity_ViewVideo.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                 }
             }
        });

    }

    @Override
    protected void onPause() {
        // The wake lock is checked with isHeld before release, since releasing one not held
        // throws.
        paused = true;
        // Balance the acquire done in onResume
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Acquired with no timeout, so it stays held until onPause releases it.
        wakeLock.acquire();
    }

    /**
     * Pauses playback, then shows a delete dialog whose confirm button deletes the file and leaves
     * this screen.
     */
    public void showDeleteDialog(View v) {

        if( videoView.isPlaying() ){
            videoView.pause();
            previewButton.setImageResource(R.drawable.paly_share);
            playPauseButton.setImageResource(R.drawable.pay_bet);
            handler.removeCallbacks(progressUpdater);
        }

        final Dialog dialog = new Dialog(this);

        // requesting to turn the title OFF
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making it transparent
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        dialog.setContentView(R.layout.dialog_delete);

        // The confirm and cancel buttons are the views with ids rate_now and rate_later in
        // dialog_delete.
        confirmDeleteButton = dialog.findViewById(R.id.rate_now);
        cancelDeleteButton = dialog.findViewById(R.id.rate_later);
        mainDialogLayout = dialog.findViewById(R.id.maindailog);


        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // deleteVideo finishes the activity before the dialog is dismissed.
                deleteVideo();
                dialog.dismiss();

            }
        });
        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling leaves the video paused; the user has to press play to resume.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Scales each control from a 1080 x 1920 reference size, e.g. on a 720 x 1280 screen 70 * 720
     * / 1080 = 46 px wide and 70 * 1280 / 1920 = 46 px high; multiplying before dividing keeps
     * integer division from rounding 720 / 1080 down to 0.
     */
    void layoutControls() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);

        RelativeLayout.LayoutParams deleteShareParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        deleteShareParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        deleteButton.setLayoutParams(deleteShareParams);
        // One params object is shared, so delete and share always get the same size.
        shareButton.setLayoutParams(deleteShareParams);

        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 85 / 1080, getResources().getDisplayMetrics().heightPixels * 85 / 1920);
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewButton.setLayoutParams(previewParams);

        // The main play/pause button gets the largest size, 175 on the reference scale.
        RelativeLayout.LayoutParams playPauseParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 175 / 1080, getResources().getDisplayMetrics().heightPixels * 175 / 1920);
        playPauseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playPauseButton.setLayoutParams(playPauseParams);
    }
}
