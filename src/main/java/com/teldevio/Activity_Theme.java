/*
 * Shows a horizontal list of video themes, plays the selected theme's preview in a looping
 * VideoView and hands the chosen files to Activity_Preview. Local themes come from three asset
 * folders (video, thumbs, videothumb), and online themes are appended from a JSON list fetched
 * with OkHttp. The three static MediaItem lists stay aligned by index, so one position picks the
 * matching entry in each. Selecting a theme maps its two source paths to files in a hidden
 * .downloadvideo1 folder, copying assets or downloading URLs when the video file is missing, and
 * posts playback one second later. musicPath, videoPath and the static position are shared between
 * these steps and read by the done button.
 */
package com.teldevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.MeinActivity;
import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Theme extends Activity {

    /**
     * Local destination files of the current selection in the download folder. They are static, so
     * ProgressDownloadTask can read thumbFilePath when it chains the thumbnail download.
     */
    public static  String videoFilePath;
    public static  String thumbFilePath;

    /**
     * Absolute paths of the last files that VideoDownloadTask and ProgressDownloadTask left on
     * disk; each is updated only when its file exists after the task.
     */
    String downloadPath,dialogDownloadPath;

    ThemeAdapter adapter;
    ImageView backButton,doneButton;
    int screenWidth;
    int screenHeight;
    /**
     * Path of the file the VideoView plays. The selection methods store the thumb_ file here, not
     * the video file, and the delayed runs read this field again when they fire.
     */
    String videoPath;
    RecyclerView recyclerView;
    /**
     * Static, and written through this.position by every selection method, so it holds the last
     * index selected; it is sent to Activity_Preview as "position".
     */
    public static  int position=0;


    /**
     * Local path of the selected theme's video file. The done button opens the preview only once
     * this is non-null.
     */
    String musicPath;

    public static ArrayList<String> fileNames = new ArrayList<>();
    public static Bitmap thumbnail = null;

    VideoView videoView;
    public static Uri pendingUri = null;
    public static boolean isReady = true;
    private ProgressDownloadTask progressDownloadTask;
    private VideoDownloadTask videoDownloadTask;
    private boolean hasStarted = false;
    int halfWidth;
    int halfHeight;


    /**
     * One retriever reused by every playVideo call, each call replacing its data source; it is
     * released in onDestroy.
     */
    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    DisplayMetrics displayMetrics;

    PowerManager.WakeLock wakeLock;
    /**
     * True when the current selection came from the online list; it is sent to Activity_Preview as
     * "flagbool".
     */
    public static boolean isOnlineTheme=false;
    String[] videoUrlParts;
    String[] thumbUrlParts;
    public static File[] localFiles;
    /**
     * Parallel lists where index i in each describes the same theme, local assets first and then
     * online entries in JSON order. They are static, so onCreate clears them before refilling.
     */
    public static ArrayList<MediaItem> videoThumbItems = new ArrayList<>();
    public static ArrayList<MediaItem> thumbItems = new ArrayList<>();
    public static ArrayList<MediaItem> videoItems = new ArrayList<>();
    String[] videoAssets,thumbAssets,videoThumbAssets;
    ProgressDialog progressDialog = null;
    /**
     * Source path or URL of the thumbnail from the last downloadAndPlay call. ProgressDownloadTask
     * reads it after the video download ends.
     */
    public static String thumbUrl;

    @SuppressLint({"WrongConstant", "InvalidWakeLockTag"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        // The lists are static and outlive a recreated activity, so without clearing,
        // loadAssetLists would append a second copy of every theme.
        videoItems.clear();
        thumbItems.clear();
        videoThumbItems.clear();
        videoUrlParts = null;
        thumbUrlParts = null;
        isReady = true;
        displayMetrics= new DisplayMetrics();
        halfWidth = displayMetrics.widthPixels / 2;
        halfHeight = displayMetrics.heightPixels / 2;

        // Keeps the screen on while the window is visible, alongside the wake lock held from
        // onResume to onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recyclerView = findViewById(R.id.rcv_view_image1);
        backButton = findViewById(R.id.img_back1);
        doneButton =  findViewById(R.id.img_done);

        videoView = findViewById(R.id.videoview);
        layoutButtons();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created here but acquired only in onResume, which runs after onCreate.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MusicVideoMaker:DoNjfdhotDimScreen");

        DisplayMetrics screenMetrics = Activity_Theme.this.getResources().getDisplayMetrics();
        screenWidth = screenMetrics.widthPixels;
        screenHeight = screenMetrics.heightPixels;
        // Makes the app-name folder on external storage; the selection methods create
        // .downloadvideo1 inside it.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
        dir.mkdirs();


        // Any exception in setup is swallowed. For example, an empty video asset folder makes
        // get(0) throw, and the layout manager, adapter, list task and button listeners are then
        // never set.
        try{
            // ASSETS
            loadAssetLists();
            //definePreviewVideo
            startLoad(0,videoItems.get(0).getFilePath(),videoThumbItems.get(0).getFilePath(),false);

            // One span with horizontal orientation gives a single scrolling row of theme cards.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(Activity_Theme.this, 1, GridLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);


            // This adapter holds the local assets only; ThemeListLoadTask later replaces it with
            // one over the extended lists.
            adapter = new ThemeAdapter(this, videoItems,videoThumbItems,thumbItems);
            recyclerView.setAdapter(adapter);

            // Fetches the online theme list off the main thread; its items arrive after the local
            // list is already shown.
            new ThemeListLoadTask().execute();

            doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // musicPath stays null until a selection path sets it: startLoad when the file
                    // is cached, VideoCopyTask after copying, or downloadAndPlay and
                    // schedulePlayback at once.
                    if (musicPath != null) {
                        Intent intent = new Intent(Activity_Theme.this, Activity_Preview.class);
                        intent.putExtra("musicpath", musicPath);
                        // videopath carries the thumb_ file that the VideoView plays, not the
                        // video file held in musicPath.
                        intent.putExtra("videopath", videoPath);
                        intent.putExtra("position", position);
                        intent.putExtra("flagbool", isOnlineTheme);

                        Activity_Theme.this.startActivity(intent);
                    }else{
                        Toast.makeText(getApplicationContext(),"",Toast.LENGTH_LONG).show();
                    }
                }
            });
            this.backButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Goes through onBackPressed, so the back button also returns to MeinActivity
                    // as a new task.
                    onBackPressed();
                }
            });


        }catch (Exception e) {}



    }

    /**
     * Overload that records the selected index in the static position before the path-only version
     * computes the local files and posts playback.
     */
    public void schedulePlayback(int assigned_position, String videoPath, String thumbPath, boolean isOnline){
        this.position = assigned_position;
        schedulePlayback(videoPath, thumbPath, isOnline);
    }

    // assign video/images for playback
    public void startLoad(int assigned_position,String videoPath,String thumbPath, boolean isOnline){
        // Destination names come from the last path segment. For example, video/a.mp4 and
        // videothumb/a.mp4 become .downloadvideo1/a.mp4 and .downloadvideo1/thumb_a.mp4, so an
        // asset and a URL ending in the same name share one cached file.
        isOnlineTheme = isOnline;
        videoUrlParts = videoPath.split("/");
        thumbUrlParts = thumbPath.split("/");
        this.position = assigned_position;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        dir.mkdirs();

        videoFilePath=null;
        thumbFilePath=null;
        videoFilePath = dir.getAbsolutePath() + File.separator + videoUrlParts[videoUrlParts.length - 1];
        thumbFilePath= dir.getAbsolutePath() + File.separator +"thumb_" + thumbUrlParts[thumbUrlParts.length - 1];

        // Only the video file's existence is checked; the thumb_ file beside it is played one
        // second later.
        if (new File(videoFilePath).exists()) {
            setMusicPath(position,videoFilePath);
            scheduleVideoPlay(position,thumbFilePath);
        }else{
            // VideoCopyTask sets musicPath when its file is in place, and ThumbnailCopyTask starts
            // playback when its file is. By default, execute queues AsyncTasks on one serial
            // background thread, so the video copy finishes first.
            new Activity_Theme.VideoCopyTask().execute(new String[]{videoPath,videoFilePath});
            new Activity_Theme.ThumbnailCopyTask().execute(new String[]{thumbPath,thumbFilePath});
        }
    }


    /**
     * Stores the selected video file for the done button and records the index it belongs to.
     */
    public void setMusicPath(int assined_position,String musicTrackPath){
        this.musicPath= musicTrackPath;
        this.position = assined_position;
    }
    /**
     * Posts playback one second later on the calling thread's looper. The run reads the videoPath
     * field rather than the argument, so a selection made within that second replaces what is
     * played.
     */
    public void scheduleVideoPlay(final int assined_position,String videoPath){
        this.videoPath= videoPath;
        this.position = assined_position;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                playVideo(assined_position,Activity_Theme.this.videoPath);
            }

        }, 1000);

    }
    /**
     * Points the retriever and the VideoView at the file and starts it. An exception from a
     * missing or unreadable file is swallowed, and the listeners below are still attached.
     */
    public void playVideo(int assined_position,String videoPath){
        try {
            metadataRetriever.setDataSource(getApplication(), Uri.parse(videoPath));
            this.videoView.setVideoURI(Uri.parse(videoPath));
            this.videoView.setBackgroundResource(R.drawable.theme);
            this.videoView.start();
        }catch (Exception e){
        }

        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {

                // Once prepared, the preview is moved to the 100 ms mark.
                videoView.seekTo(100);

            }

        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_LONG).show();
                return true;
            }

        });
        // Seeking back to 100 ms and starting again on completion makes the preview loop while the
        // screen is open.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {

                videoView.seekTo(100);
                videoView.start();
            }
        });
    }

    /**
     * Handles a selection that may be online. A cached video is played through schedulePlayback.
     * Otherwise assets are copied, or for an online theme the video is downloaded behind a
     * progress dialog and the thumbnail is fetched after it.
     */
    public void downloadAndPlay(int assined_position,String videoPath,String thumbPath, boolean isOnline) {
        isOnlineTheme = isOnline;
        // ProgressDownloadTask.handleResult reads thumbUrl as the URL for the follow-up download.
        this.thumbUrl = thumbPath;
        videoUrlParts = videoPath.split("/");
        thumbUrlParts = thumbPath.split("/");
        this.position = assined_position;

        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        dir.mkdirs();
        videoFilePath = dir.getAbsolutePath() + File.separator + videoUrlParts[videoUrlParts.length - 1];
        thumbFilePath= dir.getAbsolutePath() + File.separator +"thumb_" + thumbUrlParts[thumbUrlParts.length - 1];


        // Set before the files exist, so the done button already passes these paths while a copy
        // or download is still running.
        this.musicPath = videoFilePath;
        this.videoPath= thumbFilePath;

        // Fresh task objects on every call, since an AsyncTask instance can be executed only once.
        progressDownloadTask = new ProgressDownloadTask();
        videoDownloadTask = new VideoDownloadTask();

        if (new File(videoFilePath).exists()) {
            isOnlineTheme = true;
            schedulePlayback(videoPath,thumbPath,isOnline);
        }else{
            if(!isOnline){
                // Copies the assets as startLoad does; their completion handlers set musicPath and
                // start playback.
                new VideoCopyTask().execute(new String[]{videoPath,videoFilePath});
                new ThumbnailCopyTask().execute(new String[]{thumbPath,thumbFilePath});
            }else{
                // With no network nothing starts, and musicPath and videoPath keep the paths set
                // above.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    return;
                }
                if (this.progressDownloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Downloads the video into videoFilePath; its handleResult then starts
                    // videoDownloadTask for the thumbnail at thumbUrl.
                    progressDownloadTask.execute(new String[]{videoPath, videoFilePath});
                }
            }
        }

    }

    // copy file
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1 KB chunks until read() returns -1 at end of stream. Neither stream is closed
        // here; the callers close them, or discard them when the copy fails.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }


    /**
     * Copies one asset to a file and, once that file exists, schedules it for playback in the
     * VideoView. The params are the asset path and the destination path.
     */
    class ThumbnailCopyTask extends AsyncTask {
        OutputStream outputStream = null;
        String destinationPath = "";

        ThumbnailCopyTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the copy off the main thread; AsyncTask passes the execute arguments in as the
         * params array.
         */
        public Object doInBackground(Object[] params) {
            return copyAsset((String[]) params);
        }

        public void onPostExecute(Object result) {
            handleCopied((Boolean) result);
        }

        public Boolean copyAsset(String... params) {
            // try-with-resources closes the asset stream on every exit. The output stream is
            // closed by hand on success and by discard on failure.
            try (InputStream input = getAssets().open(params[0])) {
                this.outputStream = new FileOutputStream(params[1]);
                // Recorded only after the output file opens, so if opening the asset or the file
                // fails, destinationPath keeps its initial value.
                this.destinationPath = params[1];
                Activity_Theme.this.copyStream(input, this.outputStream);
                this.outputStream.flush();
                this.outputStream.close();
                // Cleared after closing, so a later failure path never gets a closed stream to
                // close again.
                this.outputStream = null;
                return true;
            } catch (Exception e) {
                // A failed copy leaves no file, and handleCopied decides by whether the
                // destination file exists.
                discard(this.outputStream, new File(params[1]));
                return false;
            }
        }

        /**
         * Runs on the main thread. The returned flag is not consulted; whether the destination
         * file exists decides.
         */
        public void handleCopied(Boolean copied) {
            super.onPostExecute(copied);
            if (new File(destinationPath).exists()) {
				// Uses the static position as it stands when the copy ends, not as it stood at
				// selection time.
				Activity_Theme.this.scheduleVideoPlay(position,destinationPath);

            }
        }
    }
    // copy assets video file
    class VideoCopyTask extends AsyncTask {
        /**
         * Performs the same copy as ThumbnailCopyTask, but on success it records the destination
         * as musicPath instead of playing it.
         */
        OutputStream outputStream = null;
        String destinationPath = "";
        VideoCopyTask() {
        }
        public void onPreExecute() {
            super.onPreExecute();
        }
        public Object doInBackground(Object[] params) {
            return copyAsset((String[]) params);
        }
        public void onPostExecute(Object result) {
            handleCopied((Boolean) result);
        }

        public Boolean copyAsset(String... params) {
            try (InputStream input = getAssets().open(params[0])) {
                this.outputStream = new FileOutputStream(params[1]);
                this.destinationPath = params[1];
                Activity_Theme.this.copyStream(input, this.outputStream);
                this.outputStream.flush();
                this.outputStream.close();
                this.outputStream = null;
                return true;
            } catch (Exception e) {
                discard(this.outputStream, new File(params[1]));
                return false;
            }
        }
        /**
         * Existence of the file decides, not the returned flag; setMusicPath then enables the done
         * button for this file.
         */
        public void handleCopied(Boolean copied) {
            super.onPostExecute(copied);
            if (new File(this.destinationPath).exists()) {
                Activity_Theme.this.setMusicPath(position,destinationPath);
            }
        }

    }


    /**
     * Lists the three asset folders and prefixes each name with its folder, so a.mp4 in video
     * becomes video/a.mp4. The loop runs over the video folder's count and indexes the other two
     * arrays with the same i. So thumbs and videothumb need at least as many entries, and they
     * pair with video by listing order.
     */
    void loadAssetLists() {
        try {
            videoAssets = getAssets().list("video");
            thumbAssets = getAssets().list("thumbs");
            videoThumbAssets = getAssets().list("videothumb");

        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < videoAssets.length; ++i) {
            videoAssets[i] = "video/" + videoAssets[i];
            thumbAssets[i] = "thumbs/" + thumbAssets[i];
            videoThumbAssets[i] = "videothumb/" + videoThumbAssets[i];

            // false marks a local asset; the online parsers pass true.
            videoItems.add(new MediaItem(videoAssets[i], false));
            videoThumbItems.add(new MediaItem(videoThumbAssets[i], false));
            thumbItems.add(new MediaItem(thumbAssets[i], false));
        }


    }

    // play videos on vieew
    void schedulePlayback(final String videoPath, final String thumbPath, boolean isOnline) {
        // Path-only selection for a video already on disk. It computes the same .downloadvideo1
        // names as startLoad and stores them in musicPath and videoPath without copying anything,
        // then plays the thumb_ file a second later.
        isOnlineTheme = isOnline;
        videoUrlParts = videoPath.split("/");
        thumbUrlParts = thumbPath.split("/");
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        dir.mkdirs();
        if (!dir.exists()) dir.mkdirs();
        final String finalVideoFilePath = dir.getAbsolutePath() + File.separator + videoUrlParts[videoUrlParts.length - 1];
        final String finalThumbFilePath = dir.getAbsolutePath() + File.separator +"thumb_" + thumbUrlParts[thumbUrlParts.length - 1];
        musicPath = finalVideoFilePath;
        this.videoPath= finalThumbFilePath;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                public void run() {
                                    // Reads the field when the delayed run fires, like
                                    // scheduleVideoPlay.
                                    Activity_Theme.this.playVideo(position,Activity_Theme.this.videoPath);
                                }
                            }

                , 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen acquires it again; onPause
        // releases it.
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        try {
            // Frees the retriever's native resources. An exception here is ignored, so
            // super.onDestroy still runs.
            metadataRetriever.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Balance the acquire done in onResume
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The intent then starts MeinActivity with
        // NEW_TASK and CLEAR_TASK, which clears the task it starts in, so it becomes the only
        // activity there.
        super.onBackPressed();
        Intent intent = new Intent(Activity_Theme.this, MeinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity_Theme.this.startActivity(intent);
        Activity_Theme.this.finish();
    }

    /**
     * Sizes both buttons from a 70 px design on a 1080 x 1920 screen, scaled to the real screen
     * with integer division. On 720 x 1280, the width is 720*70/1080 = 46 and the height is
     * 1280*70/1920 = 46.67, truncated to 46.
     */
    public void layoutButtons(){
        int doneWidth = getResources().getDisplayMetrics().widthPixels;
        int doneHeight =getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(doneWidth * 70 / 1080, doneHeight * 70 / 1920);
        // One LayoutParams object is shared by both buttons, so each is centred in its own parent
        // at the same size.
        doneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(doneParams);
        doneButton.setLayoutParams(doneParams);
    }

    /**
     * Downloads the online theme list as a JSON string in the background. On the main thread, it
     * appends the entries to the three static lists and rebinds the adapter.
     */
    private class ThemeListLoadTask extends AsyncTask {
        private ThemeListLoadTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public String fetchJson(Object... params) {
            String url = "https://themes.example/effects/json.txt";

            try {
                // execute blocks until the response arrives, which is allowed here because
                // fetchJson runs from doInBackground.
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                if (response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, so the caller gets null for both
                    // network failures and error statuses.
                    return response.body().string();
                }
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Object result) {
            loadItems((String) result);
        }

        /**
         * A null string means the fetch failed. Otherwise the three parsers read the same JSON, so
         * the new items line up by index with each other and follow the local ones already in the
         * lists.
         */
        public void loadItems(String json) {
            super.onPostExecute(json);
            if (json != null) {
                ArrayList parsedVideoItems = parseVideoItems(json);
                videoItems.addAll(parsedVideoItems);
                thumbItems.addAll(parseThumbItems(json));
                // load thumb images
                videoThumbItems.addAll(parseVideoThumbItems(json));

                if (videoItems != null) {
                    // A new adapter over the grown lists replaces the first one, so the row shows
                    // online themes after the local ones.
                    adapter = new ThemeAdapter(Activity_Theme.this, videoItems,videoThumbItems,thumbItems);
                    recyclerView.setAdapter(adapter);
                    return;
                }
                return;
            }
            Activity_Theme.this.showMessage("Network Error");
        }

        /**
         * Expects {"data":{"posts":[{"file_name":...}]}}, and each file_name becomes an online
         * MediaItem unchanged. A JSON error returns the items read so far and calls showMessage.
         */
        private ArrayList<MediaItem> parseVideoItems(String json) {
            ArrayList<MediaItem> arrayList = new ArrayList();
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                if (jsonObject != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String fileName = jsonArray.getJSONObject(i).getString("file_name");
                        arrayList.add(new MediaItem(fileName, true));
                        Log.d("helloq",fileName);
                    }
                } else {
                    Activity_Theme.this.showMessage("Network Error");
                }
            } catch (JSONException unused) {
                Activity_Theme.this.showMessage("Network Error");
            }
            return arrayList;
        }
        /**
         * Derives the preview path from each file_name by inserting videothumb/ before the last
         * segment and keeping the name, so x/a.mp4 becomes x/videothumb/a.mp4. With no slash,
         * lastIndexOf gives -1, the whole name counts as the last segment, and the result is
         * videothumb/a.mp4.
         */
        private ArrayList<MediaItem> parseVideoThumbItems(String json) {
            ArrayList<MediaItem> arrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                if (jsonObject != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemsplit = jsonArray.getJSONObject(i).getString("file_name");
                        //split
                        String checkStr = itemsplit.substring(itemsplit.lastIndexOf("/") + 1);
                        //remove string from text
                        itemsplit = itemsplit.replace(checkStr,"");
                        //replace the text
                        String extImage = checkStr.replace(".mp4", ".mp4");
                        //add string to the same asset list
                        String image_final_str = itemsplit+"videothumb/"+extImage;
                        Log.d("final_str", image_final_str);
                        Log.d("check", checkStr);
                        arrayList.add(new MediaItem(image_final_str, true));
                    }
                } else {
                    Activity_Theme.this.showMessage("Network Error");
                }
            } catch (JSONException unused) {
                Activity_Theme.this.showMessage("Network Error");
            }
            return arrayList;
        }
        /**
         * Same derivation, but with thumbs/ inserted and .mp4 swapped for .jpg, so x/a.mp4 becomes
         * x/thumbs/a.jpg.
         */
        private ArrayList<MediaItem> parseThumbItems(String json) {
            ArrayList<MediaItem> arrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                if (jsonObject != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemsplit = jsonArray.getJSONObject(i).getString("file_name");
                        //split
                        String checkStr = itemsplit.substring(itemsplit.lastIndexOf("/") + 1);
                        //remove string from text
                        itemsplit = itemsplit.replace(checkStr,"");
                        //replace the text
                        String extImage = checkStr.replace(".mp4", ".jpg");
                        //add string to the same asset list
                        String image_final_str = itemsplit+"thumbs/"+extImage;
                        Log.d("final_str", image_final_str);
                        Log.d("check", checkStr);
                        arrayList.add(new MediaItem(image_final_str, true));
                    }
                    return arrayList;
                } else {
                    Activity_Theme.this.showMessage("Network Error");
                }
            }
            catch (JSONException unused) {
                Activity_Theme.this.showMessage("Network Error");
            }
            return arrayList;
        }

        /**
         * Background step; the JSON string, or null, reaches onPostExecute.
         */
        public Object doInBackground(Object[] params) {
            return fetchJson(params);
        }
    }

    private void showMessage(String message) {

    }

    // Closes the stream of a copy or download that failed and removes the partial file it
    // wrote, so that it is never played or taken for a complete one.
    private static void discard(OutputStream stream, File partial) {
        // A null stream means the file was never opened, so there is nothing to close and nothing
        // is deleted.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        // Deleted after the close, so no open handle remains on the file.
        partial.delete();
    }


    //Copy video task from server
    class VideoDownloadTask extends AsyncTask {
        /**
         * Downloads a URL to a local path in the background, with params being the URL and the
         * destination. handleResult reads this file to decide success, so it stays null when the
         * download failed before the file was opened.
         */
        private File downloadedFile;

        VideoDownloadTask() {
        }

        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        /**
         * new URL throws MalformedURLException for a bad address, and connect can throw
         * IOException. The outer handlers catch both before any file is opened and return false.
         */
        protected Boolean downloadFile(String... params) {
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(params[0]);
                URLConnection openConnection = url.openConnection();
                openConnection.connect();
                openConnection.getContentLength();
                // try-with-resources closes the OkHttp response on every exit from the copy.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // An error status carries no video, so its body is not written.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    ResponseBody body = response.body();
                    body.source();
                    // Copies the body to the file in 1 KB chunks until read returns -1, then
                    // flushes and closes before reporting success.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(body.byteStream());
                    downloadedFile = new File(params[1]);
                    fileOutputStream = new FileOutputStream(downloadedFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        } else {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            bufferedInputStream.close();
                            return true;
                        }
                    }
                } catch (Exception unused) {
                    // A download that breaks off leaves no file. handleResult checks whether the
                    // file exists, so only a whole file counts as downloaded.
                    discard(fileOutputStream, downloadedFile);
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * Runs on the main thread and keeps the path only if the file is on disk. A broken
         * download was deleted by discard, so downloadPath is left as it was.
         */
        protected void handleResult(Boolean downloaded) {
            super.onPostExecute(downloaded);
            isReady = true;
            if (downloadedFile != null && downloadedFile.exists()) {
                downloadPath = downloadedFile.getAbsolutePath();
            }
            // The spinner ends either way; each card shows the icon that its file calls for.
            adapter.resetButtons();
        }


    }

    /**
     * Downloads the theme video behind a non-cancellable progress dialog, then starts the
     * thumbnail download. The params are the URL and the destination file.
     */
    @SuppressLint("StaticFieldLeak")
    class ProgressDownloadTask extends AsyncTask {
        private File downloadedFile;
        ProgressDialog progressDialog;

        ProgressDownloadTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the main thread before the download starts; handleResult
            // dismisses it on both success and failure.
            progressDialog = new ProgressDialog(Activity_Theme.this);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        public void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }


        /**
         * Same download as VideoDownloadTask.downloadFile. A bad URL or a failed connect returns
         * false before a file exists, and a broken transfer is deleted by discard.
         */
        protected Boolean downloadFile(String... params) {
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(params[0]);
                URLConnection openConnection = url.openConnection();
                openConnection.connect();
                openConnection.getContentLength();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // An error status carries no video, so its body is not written.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    ResponseBody body = response.body();
                    body.source();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(body.byteStream());
                    downloadedFile = new File(params[1]);
                    fileOutputStream = new FileOutputStream(downloadedFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        } else {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            bufferedInputStream.close();
                            return true;
                        }
                    }
                } catch (Exception unused) {
                    // Same as VideoDownloadTask: a broken download leaves no file, and only the
                    // file's existence matters afterwards.
                    discard(fileOutputStream, downloadedFile);
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }


        public void handleResult(Boolean downloaded) {
            super.onPostExecute(downloaded);
            progressDialog.dismiss();
            if (downloadedFile != null && downloadedFile.exists()) {
                dialogDownloadPath = downloadedFile.getAbsolutePath();
                // After the video lands, the chained task fetches thumbUrl into thumbFilePath. So
                // the second download brings the thumbnail next to the video.
                videoDownloadTask.execute(new String[]{thumbUrl,thumbFilePath});
            } else {
                // On failure only the buttons are reset, and no thumbnail download starts.
                adapter.resetButtons();
            }
        }


    }


}
