/*
 * Writes one 720x1280 JPEG frame per selected image on a worker thread, then starts
 * CreateVideoService if that succeeds. The selection is copied on the main thread before the
 * worker starts, and frames are numbered in that order. After each frame, a percentage is posted
 * to the main thread for the progress listener. When the loop ends, the main thread stores the
 * paths of the frames written in MyApplication.videoImages, starts phase two only if every frame
 * was written, and stops this service; on failure it clears ViewUtils.isCreatingVideo instead.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.VideoCreationListener;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Phase one of the slideshow video: turns each selected image, in order, into one frame of the
 * video's size (the image fitted in and centred on black, turned as its EXIF orientation says),
 * saved as frames/frame000.jpg, frame001.jpg ... under the app folder. Then it hands over to
 * CreateVideoService and stops.
 */
public class ImageCreatorService extends Service {
    // The video's frame size, the same 9:16 720x1280 the magic video is rendered at
    static final int WIDTH = 720;
    static final int HEIGHT = 1280;

    /**
     * Progress and the final handover are posted to the main thread, so the listener and the
     * shared lists are touched from there and not from the worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared with CreateVideoService, which reads the frames back from this same folder by name
     * pattern.
     */
    static File getFramesFolder(MyApplication app) {
        return new File(app.getAppFolder(), "frames");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared again by phase two when it ends, or below if a frame fails.
        ViewUtils.isCreatingVideo = true;
        final MyApplication app = MyApplication.getInstance();
        // A copy, so changes to the selection while frames are being written do not change the
        // order or count of this run.
        final ArrayList<MediaItem> images = new ArrayList<>(app.getSelectedImages());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> frames = new ArrayList<>();
                boolean written = true;
                try {
                    File folder = getFramesFolder(app);
                    // Old frames are deleted first. A longer earlier run would leave frame numbers
                    // past this run's last one, and ffmpeg would keep reading them as part of the
                    // sequence.
                    File[] oldFrames = folder.listFiles();
                    if (oldFrames != null) {
                        for (File oldFrame : oldFrames) {
                            oldFrame.delete();
                        }
                    }
                    folder.mkdirs();
                    for (int i = 0; i < images.size(); i++) {
                        File frame = new File(folder, String.format(Locale.US, "frame%03d.jpg", i));
                        writeFrame(images.get(i).imagePath, frame);
                        frames.add(frame.getAbsolutePath());
                        // For 4 images this posts 25, 50, 75 and 100.
                        reportProgress((i + 1) * 100f / images.size());
                    }
                } catch (IOException e) {
                    Log.e("ImageCreatorService", "Frame not written", e);
                    written = false;
                }
                final boolean succeeded = written;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaced on the main thread; CreateVideoService later uses its size to
                        // work out the video's length.
                        app.videoImages.clear();
                        app.videoImages.addAll(frames);
                        if (succeeded) {
                            startService(new Intent(ImageCreatorService.this, CreateVideoService.class));
                        } else {
                            ViewUtils.isCreatingVideo = false;
                        }
                        // Stops in either case, because phase two runs as its own service.
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    // Reports on the main thread, to the listener set at that time (none while the app is in the
    // background).
    private void reportProgress(final float progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoCreationListener listener = MyApplication.getInstance().getOnProgressListener();
                if (listener != null) {
                    listener.onPhaseOneProgress(progress);
                }
            }
        });
    }

    private static Bitmap decode(String imagePath, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(imagePath)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void writeFrame(String imagePath, File frame) throws IOException {
        // Large photos are decoded at a power-of-two fraction that is still at least the frame's size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(imagePath, options);
        // For a 4000x3000 photo, 3000 / 720 = 4, so it is decoded at 1000x750; BitmapFactory
        // rounds the sample size down to a power of two. A file it cannot read reports -1 as its
        // size, which gives 1 here, and the full decode then returns null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / WIDTH);
        options.inJustDecodeBounds = false;
        Bitmap image = decode(imagePath, options);
        if (image == null) {
            throw new IOException("Not an image: " + imagePath);
        }

        // The rotation is read from the file's EXIF tag, defaulting to none, because the decoded
        // pixels keep the orientation in which they were stored.
        int degrees = Actvity_EditImage.exifToDegrees(new ExifInterface(imagePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        // Rotating about the origin can move the image into negative coordinates, so the rotated
        // bounds are measured and then shifted back to 0,0 before scaling. For a 1000x750 image
        // turned 90 degrees, the bounds are 750 wide and 1000 high, and scale = min(720/750,
        // 1280/1000) = 0.96. That gives 720x960, and the last translate moves it down by (1280 -
        // 960) / 2 = 160 to centre it.
        matrix.mapRect(bounds);
        float scale = Math.min(WIDTH / bounds.width(), HEIGHT / bounds.height());
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((WIDTH - bounds.width() * scale) / 2, (HEIGHT - bounds.height() * scale) / 2);

        Bitmap frameBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frameBitmap);
        // Black fills the bars that the fitted image leaves uncovered.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source is freed as soon as it is drawn, and the frame bitmap in finally even if
        // writing fails, so full-size bitmaps do not pile up over a long list.
        image.recycle();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            frameBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            frameBitmap.recycle();
        }
    }
}
