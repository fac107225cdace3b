/*
 * Encodes the frames from phase one into an mp4 with ffmpeg and reports progress to the
 * VideoCreationListener kept in MyApplication. The video's length is the number of entries in
 * MyApplication.videoImages times two seconds, and the time= of each progress line is taken as a
 * share of that length. Success reports 100 and passes the file path to the listener, and failure
 * deletes the partial file. When the command ends, or when ffmpeg is already busy,
 * ViewUtils.isCreatingVideo is cleared and the service stops.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.VideoCreationListener;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

/**
 * Phase two of the slideshow video: ffmpeg turns the frames ImageCreatorService wrote into an mp4
 * in the app folder's my_video folder, each image shown for SECONDS_PER_IMAGE. Progress comes from
 * the time= of ffmpeg's progress lines against the video's length.
 */
public class CreateVideoService extends Service {
    /**
     * Used both as the input frame rate (1/2, one image every two seconds) and to work out the
     * video's length for progress.
     */
    private static final int SECONDS_PER_IMAGE = 2;

    // "time=00:01:05.40" gives 1, 05 and 05.40
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication app = MyApplication.getInstance();
        // For example, 3 frames give 6 seconds. The count is read once here, so entries added
        // later are not counted.
        final float lengthSeconds = app.videoImages.size() * SECONDS_PER_IMAGE;
        File videoFolder = new File(app.getAppFolder(), getString(R.string.my_video));
        videoFolder.mkdirs();
        // Each run gets a new timestamped name, so earlier videos in my_video are kept.
        final File video = new File(videoFolder, "Video_" + System.currentTimeMillis() + ".mp4");
        // -y overwrites without asking. Frames are read as frame000.jpg, frame001.jpg and so on
        // from the frames folder, one every two seconds, and written as H.264 at 25 fps in
        // yuv420p.
        String[] args = {"-y", "-framerate", "1/" + SECONDS_PER_IMAGE,
                "-i", new File(ImageCreatorService.getFramesFolder(app), "frame%03d.jpg").getAbsolutePath(),
                "-vcodec", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-r", "25",
                video.getAbsolutePath()};
        try {
            FFmpeg.getInstance(getApplicationContext()).execute(args, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String line) {
                    Matcher matcher = TIME.matcher(line);
                    if (matcher.find()) {
                        // Hours, minutes and seconds are added up: time=00:01:05.40 gives 65.4 s,
                        // which for a 40-image (80 s) video reports 81.75. Math.min holds any
                        // value past the end at 100.
                        float seconds = Integer.parseInt(matcher.group(1)) * 3600
                                + Integer.parseInt(matcher.group(2)) * 60 + Float.parseFloat(matcher.group(3));
                        reportProgress(Math.min(100, seconds * 100 / lengthSeconds));
                    }
                }

                @Override
                public void onSuccess(String output) {
                    // ffmpeg's last time= is where the last frame starts (5.96 of 6 s), so the done video is
                    // reported here as 100
                    reportProgress(100);
                    VideoCreationListener listener = MyApplication.getInstance().getOnProgressListener();
                    if (listener != null) {
                        listener.onVideoCreated(video.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(String output) {
                    Log.e("CreateVideoService", output);
                    // Removes the partial output, so a half-written video is not left in my_video.
                    video.delete();
                }

                @Override
                public void onFinish() {
                    // Runs once the command has ended and clears the flag that ImageCreatorService
                    // set at the start.
                    ViewUtils.isCreatingVideo = false;
                    stopSelf();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another ffmpeg command is running
            Log.e("CreateVideoService", "ffmpeg busy", e);
            // No command was started, so the flag is cleared and the service stops here, just as
            // when a command ends.
            ViewUtils.isCreatingVideo = false;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void reportProgress(float progress) {
        // The listener is looked up on every call, so progress goes to whichever screen is
        // registered at that moment and is dropped when none is.
        VideoCreationListener listener = MyApplication.getInstance().getOnProgressListener();
        if (listener != null) {
            listener.onPhaseTwoProgress(progress);
        }
    }
}
