/*
 * Runs the ffmpeg render that overlays the first input's video on the cropped image and shows its
 * progress. onCreate reads that input's duration, then two seconds later starts VideoRenderTask,
 * which builds an argument array from static paths set by Activity_Preview and Activity_CropImage
 * and hands it to Activity_Preview's shared FFmpeg instance. Each progress line is turned into a
 * percentage for the text view. On success the temp image folder is cleared, the output scanned, a
 * notification posted and the viewer opened unless this screen is paused; a failure shows a toast
 * and closes it.
 */
package com.teldevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class Activity_Progress extends Activity {
    int screenHeight;
    ImageView loadingImage;
    DisplayMetrics displayMetrics;
    TextView progressText;
    /**
     * Length of the first input in whole seconds, set by readDuration; it stays 0 when the source
     * cannot be opened and is the divisor in parseProgress.
     */
    long durationSeconds;
    int screenWidth;
    NativeBannerAd nativeAd;

    Handler handler = new Handler();
    /**
     * Last percentage computed; parseProgress returns it unchanged for lines that carry no time=
     * field.
     */
    int progressPercent = 0;

    /**
     * Matches fields like time=00:01:05.50 in ffmpeg's progress output; parseProgress splits the
     * part after '=' on ':' into hours, minutes and seconds.
     */
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    private boolean paused = false;

    /**
     * Opens the viewer on the static output path, first removing any pending posts of itself from
     * the handler.
     */
    Runnable openVideoTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(openVideoTask);
            Intent intent = new Intent(Activity_Progress.this, Activity_ViewVideo.class);
            intent.putExtra("videopath", Activity_Preview.outputPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    /**
     * Posts a notification whose tap opens Activity_ViewVideo on Activity_Preview.outputPath. Both
     * branches use notification id 1001, so a later render replaces the earlier notice, and the
     * pending intent is FLAG_ONE_SHOT, so it can be sent only once.
     */
    private void notifyVideoReady(String videoUrl) {

        // From API 26 a notification must name a channel, so channel 4565 is created before the
        // builder uses that id; creating it again on later renders is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, Activity_ViewVideo.class);
            intent.putExtra("videopath", Activity_Preview.outputPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationChannel mChannel = new NotificationChannel("4565", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);

            PendingIntent pending = PendingIntent.getActivity(this,
                    0,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "4565");
            mBuilder.setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentText(getString(R.string.video_msg))
                    .setColor(Color.WHITE)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pending);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1001, mBuilder.build());
        } else {


            // Older versions have no channels; the same text is also set in a BigTextStyle so the
            // notice can expand.
            Intent intent = new Intent(this, Activity_ViewVideo.class);
            intent.putExtra("videopath", Activity_Preview.outputPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.video_msg))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(PendingIntent
                            .getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT))
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(getResources().getString(R.string.app_name)).bigText
                            (getString(R.string.video_msg)));

            notificationManager
                    .notify(1001, notificationBuilder.build());
        }
    }

    // Turns ffmpeg's "time=hh:mm:ss.xx" output into a percentage of the input duration
    private int parseProgress(String line) {
        String outtime = null;
        Pattern pattern = Pattern.compile(timePattern);
        Matcher matcher = pattern.matcher(line);
        // Lines without time= skip the calculation and return the previous percentage.
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            int duration = (int) durationSeconds;
            int percent = 0;
            // If several time fields match, the last one wins. Worked case: time=00:01:40.00 with
            // a 200 s input gives 0*3600 + 1*60 + 40 = 100 s, and 100*100/200 = 50.
            while (matcher.find()) {
                outtime = matcher.group();
                String grp[] = (outtime.substring(outtime.lastIndexOf('=') + 1)).split(":");
                float totalSecond = Float.valueOf(grp[0]) * 3600 + Float.valueOf(grp[1]) * 60 + Float.valueOf(grp[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                // The division is in float: with durationSeconds at 0 it yields Infinity, which
                // the int cast turns into Integer.MAX_VALUE and onProgress's at-most-100 check
                // hides, or NaN when the time is also 0, which casts to 0.
                percent = (int) (totalSecond * 100 / duration);
            }
            // A line that contains time= but no full match still resets the stored value to 0.
            progressPercent = percent;
            return percent;

        } else {

            Log.e("time", "not contain time " + line);
        }
        return progressPercent;
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Both branches return the same resource, so the SDK check does not change the icon.
        return useWhiteIcon ? R.mipmap.icon : R.mipmap.icon;
    }

    private void readDuration() {
        // MediaPlayer.create returns null for an unreadable source; the duration then stays
        // unknown and ffmpeg's own result decides the render.
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(Activity_Preview.musicPath));
        if (mp == null) {
            return;
        }
        // getDuration is in milliseconds and toSeconds truncates: 65,900 ms becomes 65 s. The
        // player is released at once since only the length was needed.
        long duration = mp.getDuration();
        durationSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        mp.release();
    }

    /**
     * Starts the command on the shared FFmpeg instance and returns at once; results arrive through
     * the handler. If another command is still running, execute throws
     * FFmpegCommandAlreadyRunningException and the render is reported as failed, so renders never
     * overlap on the shared instance.
     */
    void runFfmpeg(String[] cmd) {
        try {
            Activity_Preview.ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String output) {

                    Log.e(" FFMPEG Failed :", output);
                    renderFailed();
                }

                @Override
                public void onProgress(String line) {
                    Log.e(" FFMPEG onProgress :", line);
                    long progress = parseProgress(line);
                    Log.e(" FFMPEG onProgress :", progress + "");
                    // Percentages above 100, from output time past the measured duration or from
                    // the zero-duration case, are not shown.
                    if (progress <= 100) {
                        progressText.setText(progress + "%");
                    }

                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }

                @Override
                public void onFinish() {


                }

                @Override
                public void onSuccess(String output) {
                    // Builds the same <external root>/<app name> folder that Activity_Preview
                    // creates, and clears .jpg and .png files from its temp subfolder once the
                    // output exists.
                    String root = Environment.getExternalStorageDirectory().toString();
                    String appFolder = getResources().getString(R.string.app_name);
                    String croppedImageFolder = root + "/" + appFolder;

                    deleteImages(croppedImageFolder + "/temp");


                    // Scanning registers the new file with the media store so gallery apps can
                    // list it; no completion callback is passed.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{new File(Activity_Preview.outputPath).getAbsolutePath()},
                            new String[]{"mp4"}, null);
                    notifyVideoReady(Activity_Preview.outputPath);
                    // The render is over, so this screen closes. When it is in the background only
                    // the notification is shown; the user opens the video from it.
                    finish();
                    if (paused) {
                        return;
                    }
                    Intent intent = new Intent(Activity_Progress.this, Activity_ViewVideo.class);
                    intent.putExtra("videopath", Activity_Preview.outputPath);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            renderFailed();
        }
    }

    // A render that cannot start or fails is reported and this screen closes, since back is
    // disabled while it runs.
    private void renderFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Video creation failed", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The ad views are looked up only in onAdLoaded, which arrives after setContentView has
        // run, so starting the load here is fine.
        loadNativeAd();
        loadingImage = findViewById(R.id.iv);
        progressText = findViewById(R.id.tv1);
        displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // GlideDrawableImageViewTarget starts animated drawables, so an animated loading resource
        // plays in the image view.
        Glide.with(this)
                .load(R.drawable.loading)
                .into(new GlideDrawableImageViewTarget(loadingImage));

        // Runs before the render starts so durationSeconds is set by the time progress lines are
        // parsed.
        readDuration();
        // The render begins 2000 ms after onCreate; the task runs on the thread-pool executor
        // rather than the default serial one, so it does not queue behind other AsyncTasks.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                new VideoRenderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);

            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        // Read by onSuccess, which skips opening the viewer while this is true.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Builds and launches the command off the UI thread; doInBackground returns null, so
     * onPostExecute hands null to showResult, which does nothing.
     */
    public class VideoRenderTask extends AsyncTask {
        @Override
        public void onPreExecute() {
        }

        @Override
        @SuppressLint({"SdCardPath", "NewApi"})
        public Object doInBackground(Object[] params) {
            return buildCommand((Integer[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            showResult((List) result);
        }

        public void showResult(List<String> result) {
        }

        @SuppressLint({"SdCardPath", "NewApi"})
        public List<String> buildCommand(Integer... params) {
            getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());

            // Arguments are joined with '&' and split back into an array, so no path may contain
            // '&'. The filter scales input 0 (musicPath) to 720x1280 with a 9:16 display aspect
            // and makes pixels near the colorkey colour transparent, scales input 1 (the cropped
            // image) the same way, and overlays the first on the second; output is H.264 video
            // with AAC audio at the ultrafast preset.
            String command = "-i&" + Activity_Preview.musicPath + "&" +
                    "-i&" + Activity_CropImage.croppedImagePath + "&-filter_complex&" +
                    "[0:v]" + "scale=720x1280,setdar=9/16" + "," +
                    "colorkey=0xff0000:0.2:0.3" + "[ckout];" +
                    "[1:v]scale=720x1280,setdar=9/16[bg];" +
                    "[bg]" + "[ckout]" + "overlay&-vcodec&libx264&-acodec&aac&-strict&experimental&-preset&ultrafast&" + Activity_Preview.outputPath;

            String commandList[] = command.split("&");
            if (commandList.length != 0) {
                runFfmpeg(commandList);
            } else {
                Toast.makeText(getApplicationContext(), "Command Emty", Toast.LENGTH_LONG).show();
            }

            return null;
        }
    }

    /**
     * Deletes only .jpg and .png files directly inside dir; subfolders and other files stay, and a
     * missing folder or a null listing does nothing. Failed deletes are not reported.
     */
    void deleteImages(String dir) {

        File newfile = new File(dir);
        if (newfile.exists()) {
            File[] fileNames = newfile.listFiles();
            if (fileNames != null) {
                for (File file : fileNames) {
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                        file.delete();
                    }

                }
            }


        }
    }

    /**
     * Loads a native banner ad; only onAdLoaded acts, hiding the txt_hide view and adding the
     * rendered HEIGHT_100 banner to banner_container. On error nothing changes, so txt_hide stays
     * visible.
     */
    public void loadNativeAd() {
        nativeAd = new NativeBannerAd(Activity_Progress.this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                findViewById(R.id.txt_hide).setVisibility(View.GONE);
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes();
                View adView = NativeBannerAdView.render(Activity_Progress.this, nativeAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();

    }

    /**
     * Back does nothing while this screen is up; it closes only through onSuccess or renderFailed.
     */
    @Override
    public void onBackPressed() {

    }
}
