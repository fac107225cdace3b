/*
 * Plays the video named by the videopath extra in a loop and lets the user pick an image; a
 * successful pick starts Activity_CropImage and closes this screen. onCreate copies the intent
 * extras into static fields, starts playback, assigns the shared static FFmpeg instance and fixes
 * outputPath. Activity_Progress reads musicPath, outputPath and ffmpeg from this class by name, so
 * they must be set here first. A gallery tap shows a loaded interstitial ad, whose close callback
 * opens the picker, or opens the picker at once; both use HOME_SELECT, which onActivityResult
 * checks.
 */
package com.teldevio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.File;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

public class Activity_Preview extends Activity {

    /**
     * One retriever per activity instance: loadVideo points it at the video to grab a frame, and
     * onDestroy releases it.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Static so the bitmaps outlive this activity; loadVideo fills thumbnailBitmap, and a new
     * image pick clears the other two before leaving.
     */
    public static Bitmap previewBitmap, frameBitmap, thumbnailBitmap;
    /**
     * Request code shared by both picker launches (gallery click and ad close) and matched in
     * onActivityResult; results carrying another code are ignored here.
     */
    private static final int HOME_SELECT = 10;
    public static Uri selectedUri;
    public static int position;
    public static Boolean isOnlineTheme;
    File myVideoDir, appDir;

    public static FFmpeg ffmpeg;
    /**
     * Static so other screens can read them by class name: musicPath and videoPath come from the
     * intent extras and outputPath is built at the end of onCreate; Activity_Progress uses
     * musicPath as its first ffmpeg input and outputPath as the file it writes.
     */
    public static String musicPath, videoPath, outputPath;
    VideoView videoView;
    boolean initialFlag = true;
    ImageView galleryImage, backButton;
    private boolean paused = false;
    int screenHeight, screenWidth;
    DisplayMetrics displayMetrics;
    ProgressDialog progressDialog;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    InterstitialAd interstitialAd;
    /**
     * Records the view that triggered an interstitial so onAdClosed knows whether to open the
     * picker afterwards; only the gallery image sets it.
     */
    int clickedViewId;

    /**
     * Starts the FFmpeg wrapper's binary load with callbacks that only log, so a failed load is
     * not reported to the user and shows up only when a command is run later. ffmpeg must already
     * be assigned, as onCreate does just before calling this; only FFmpegNotSupportedException is
     * caught.
     */
    private void loadLibrary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");

                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }
            });


        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e.toString());
        }
    }


    /**
     * Points both the retriever and the VideoView at the same URI and starts playback; the
     * listeners then keep it looping from 100 ms in. Returning true from the error listener marks
     * the error handled, so MediaPlayer does not go on to call the completion listener and restart
     * a broken stream.
     */
    void loadVideo(final int pos, String videoURL) {
        try {

            retriever.setDataSource(getApplication(), Uri.parse(videoURL));
            videoView.setVideoURI(Uri.parse(videoURL));
            videoView.start();
            videoView.setBackgroundResource(R.drawable.theme);
            // Grabs a representative frame for later use; an exception from setDataSource or here
            // skips everything after it, including the listeners, and is shown to the user.
            thumbnailBitmap = retriever.getFrameAtTime();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Once prepared, playback moves to 100 ms into the clip; the completion
                    // listener restarts from the same offset.
                    videoView.seekTo(100);

                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Seeking back and starting again after each completion is what makes the
                    // preview loop.
                    videoView.seekTo(100);
                videoView.start();
                }
            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns another result code and leaves this screen as it is,
        // with the video still playing.
        if (requestCode == HOME_SELECT && resultCode == RESULT_OK) {
            if (null != data && data.getData() != null) {
                try {
                    selectedUri = null;
                    // The URI is kept in the static field before Activity_CropImage starts;
                    // finishing here means back from the crop screen does not return to this
                    // preview.
                    selectedUri = data.getData();
                    previewBitmap = null;
                    frameBitmap = null;
                    if (selectedUri != null) {
                        Intent i = new Intent(Activity_Preview.this, Activity_CropImage.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {

                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activty_preview);   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        musicPath = null;
        videoPath = null;


        // Must run before the gallery click listener below can fire, since that listener reads
        // interstitialAd.
        setupAds();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here; onResume, which runs after onCreate, acquires it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Music Video Master:DoNjfdhotDimScreen");
        videoView = findViewById(R.id.videoview);
        galleryImage = findViewById(R.id.galleryimg);
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedViewId = R.id.galleryimg;
                // A loaded ad is shown first and the picker opens from its close callback; without
                // one the picker opens right away.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), HOME_SELECT);
                }

            }
        });
        backButton = findViewById(R.id.img_back);
        displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // getExtras() must not be null, so the starting intent has to carry extras; a missing key
        // gives null, 0 or false instead of failing.
        musicPath = getIntent().getExtras().getString("musicpath");
        Log.e("vid_pos", "1" + musicPath);
        videoPath = getIntent().getExtras().getString("videopath");
        Log.e("vid_pos", "2" + videoPath);
        position = getIntent().getExtras().getInt("position");
        Log.e("vid_pos", "3" + position);
        isOnlineTheme = getIntent().getExtras().getBoolean("flagbool");
        Log.e("vid_pos", "4" + isOnlineTheme);
        // Playback starts before ffmpeg is assigned below, so nothing in loadVideo may touch
        // ffmpeg.
        loadVideo(position, videoPath);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        // Must run before Activity_Progress calls execute on the static ffmpeg; loading the
        // binary here lets it finish while the user picks and crops an image.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadLibrary();
        // mkdir creates one level only, so appDir has to exist before myVideoDir is made inside
        // it; both return values are ignored.
        String root = Environment.getExternalStorageDirectory().toString();
        String appFolder = getResources().getString(R.string.app_name);

        appDir = new File(root + "/" + appFolder);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        myVideoDir = new File(appDir, getResources().getString(R.string.my_video));
        if (!myVideoDir.exists()) {
            myVideoDir.mkdir();
        }


        // The name embeds the current time in milliseconds, giving paths like <app
        // folder>/<my_video>/Video_<millis>.mp4, so each visit to this screen targets a new file.
        outputPath = myVideoDir.getAbsolutePath() + "/Video_" +
                System.currentTimeMillis() + ".mp4";

    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from release is swallowed so super.onDestroy is still reached.
            retriever.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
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
        // Acquired on every resume; the isHeld check in onPause keeps release from throwing when
        // nothing is held.
        wakeLock.acquire();
    }

    /**
     * Creates the interstitial and starts loading its first ad. The close listener opens the image
     * picker when the ad followed a gallery tap, then requests a new ad so a later tap can show
     * one again.
     */
    public void setupAds() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Showing Ads");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (clickedViewId == R.id.galleryimg) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), HOME_SELECT);
                }
                reloadAd();
            }
        });
    }

    private void reloadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
