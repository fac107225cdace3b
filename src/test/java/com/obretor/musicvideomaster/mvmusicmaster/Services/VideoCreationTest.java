/*
 * Drives the two-service video pipeline end to end with real files and a real ffmpeg run. Selected
 * images go to ImageCreatorService, whose run is expected to leave one 720x1280 frame per image
 * and start CreateVideoService, which must produce the MP4 and lead to the viewer. Robolectric
 * only records startService calls, so runStartedService plays the device and runs each recorded
 * service until it stops itself. A wrapping listener holds the progress reports in the reports
 * list, and they are replayed to the save screen one at a time afterwards.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_SaveVideo;
import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.VideoCreationListener;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;
import com.teldevio.Activity_ViewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCreationTest {

    private final List<Runnable> reports = new ArrayList<>();
    private boolean videoCreated;

    @Test
    public void selectedImagesBecomeAnMp4WhoseProgressRisesOnTheSaveScreenAndWhichOpensInTheViewer() throws Exception {
        MyApplication app = MyApplication.getInstance();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File wide = DeviceMedia.jpeg(dcim, "wide.jpg", 80, 40, Color.RED);
        ExifInterface exif = new ExifInterface(wide.getPath());
        // EXIF orientation 6 means the picture is turned 90° clockwise for display.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The rotated image is selected first, and the frame checks below read index 0.
        select(app, wide, DeviceMedia.jpeg(dcim, "b.jpg", 30, 60, Color.GREEN), DeviceMedia.jpeg(dcim, "c.jpg", 64, 64, Color.BLUE));
        Actvity_SaveVideo screen = Robolectric.buildActivity(Actvity_SaveVideo.class).setup().get();
        // Building the save screen must register it as the app's listener; the recording wrapper
        // then replaces it, so service threads never call the screen directly.
        assertSame(screen, app.getOnProgressListener());
        app.setOnProgressListener(reportsFor(screen));

        app.startService(new Intent(app, ImageCreatorService.class));
        // startService only records the intent; running it here is what produces the frames.
        runStartedService(ImageCreatorService.class);
        // The flag stays set between the services, since the second one has yet to run.
        assertTrue(ViewUtils.isCreatingVideo);
        assertEquals(3, app.videoImages.size());
        // Turned upright (40x80), the red image fills the frame's height between black bars
        Bitmap frame = BitmapFactory.decodeStream(new FileInputStream(app.videoImages.get(0)));
        // Worked numbers: the upright 40x80 image scaled by 16 is 640x1280, which leaves 40 px
        // black bars on each side of 720. So x=20 falls in a bar and x=360 in the red, with
        // thresholds of 200 and 30 allowing for JPEG loss.
        assertEquals(720, frame.getWidth());
        assertEquals(1280, frame.getHeight());
        assertTrue(Color.red(frame.getPixel(360, 100)) > 200);
        assertTrue(Color.red(frame.getPixel(20, 640)) < 30);

        runStartedService(CreateVideoService.class);
        TextView progress = screen.findViewById(R.id.tvProgress);
        List<Float> shown = new ArrayList<>();
        for (Runnable report : reports) {
            report.run();
            // Advancing 400 ms lets each animation finish before the next report is handed over.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            shown.add(Float.parseFloat(progress.getText().toString().replace("%", "")));
        }
        // Progress must start below 25, land on 25 exactly and end at 100, rising or staying level
        // in between.
        assertTrue(shown.get(0) < 25);
        assertTrue(shown.contains(25f));
        assertEquals(100f, shown.get(shown.size() - 1), 0);
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.toString(), shown.get(i) >= shown.get(i - 1));
        }

        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_ViewVideo.class.getName(), viewer.getComponent().getClassName());
        // The path comes as the videopath extra and must lie in my_video under the app folder.
        File video = new File(viewer.getStringExtra("videopath"));
        assertEquals(new File(app.getAppFolder(), "my_video"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        // ffprobe must be on the host PATH; with csv=p=0 it prints only the duration in seconds,
        // which for these three images must be 6 s within 0.1.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getPath()).start();
        assertEquals(6.0, Double.parseDouble(new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine()), 0.1);
        assertFalse(ViewUtils.isCreatingVideo);
    }

    @Test
    public void aFrameFfmpegCannotReadEndsWithoutAVideo() throws Exception {
        MyApplication app = MyApplication.getInstance();
        select(app, DeviceMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM"), "a.jpg", 40, 40, Color.RED));
        // No screen listens (the app is in the background) while the frame is written
        app.startService(new Intent(app, ImageCreatorService.class));
        runStartedService(ImageCreatorService.class);

        // Overwriting the finished frame with text after the first service keeps phase one intact
        // but gives ffmpeg an input it cannot read.
        Files.write(new File(app.videoImages.get(0)).toPath(), "not an image".getBytes());
        // The null screen is never called, because the queued reports are not replayed in this
        // test.
        app.setOnProgressListener(reportsFor(null));
        runStartedService(CreateVideoService.class);
        assertFalse(videoCreated);
        // list() returns null for a missing folder, so this also requires my_video to exist; it
        // must hold no partial output.
        assertEquals(0, new File(app.getAppFolder(), "my_video").list().length);
        assertFalse(ViewUtils.isCreatingVideo);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void select(MyApplication app, File... images) {
        for (File image : images) {
            MediaItem item = new MediaItem();
            item.setImagePath(image.getAbsolutePath());
            app.addSelectedImage(item);
        }
    }

    /**
     * Keeps the services' reports to hand each to the screen on its own: the screen drops a report
     * that comes while its 300 ms animation of the last one runs, and ffmpeg's lines come in bursts.
     */
    private VideoCreationListener reportsFor(final VideoCreationListener screen) {
        // Each callback captures its value and the screen in a Runnable that runs later on the
        // test thread.
        return new VideoCreationListener() {
            @Override
            public void onPhaseOneProgress(final float progress) {
                reports.add(() -> screen.onPhaseOneProgress(progress));
            }

            @Override
            public void onPhaseTwoProgress(final float progress) {
                reports.add(() -> screen.onPhaseTwoProgress(progress));
            }

            @Override
            public void onVideoCreated(final String videoPath) {
                videoCreated = true;
                reports.add(() -> screen.onVideoCreated(videoPath));
            }
        };
    }

    /** The device's part: runs the service the app started, and its thread's posts, until it stops itself. */
    private static void runStartedService(Class<? extends Service> type) throws InterruptedException {
        // Takes the next recorded start, so services must be run in the order the app started
        // them.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 60000;
        // Idling the main looper runs what the service's worker thread posts, and the short sleep
        // gives that thread time; the loop gives up after 60 s.
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
