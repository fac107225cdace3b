/*
 * Tests the theme screens, picture-to-video rendering and the saved-video screens with real files,
 * a real ffmpeg and a local HTTPS feed. serveFeed makes the JVM send HTTPS through a loopback
 * proxy, which opens each CONNECT tunnel and answers inside it under a self-signed certificate
 * that the JVM is told to trust. stopFeed closes that socket and clears the properties after each
 * test. AsyncTask work is awaited with finishSerialTasks, and background renders by polling the
 * main looper against a deadline.
 */
package com.teldevio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.MeinActivity;
import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicVideoTest {

    /**
     * Non-null once serveFeed has run; stopFeed uses it to tell whether there is a proxy to close
     * and properties to clear.
     */
    private ServerSocket proxy;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it has read in a static map, but each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection is needed; getDeclaredField throws if the field is
        // absent, failing every test here.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopFeed() throws IOException {
        if (proxy != null) {
            proxy.close();
            for (String key : new String[]{"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
                // Without clearing these, a later test's HTTPS would go to a closed port.
                System.clearProperty(key);
            }
        }
    }

    /**
     * The feed's host here: the JVM's proxy and trust-store settings lead https://themes.example to us.
     * It serves the feed at json.txt, theme3.mp4 whole, theme3's video thumbnail cut short and 404 for
     * the rest.
     */
    private void serveFeed(final String body) throws Exception {
        File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feed.p12");
        // keytool from the running JVM makes an EC key pair and a self-signed certificate for the
        // feed host, with a DNS name so hostname checks pass; waitFor makes sure the store exists
        // before it is loaded.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "secret", "-keyalg", "EC", "-dname", "CN=themes.example", "-ext", "SAN=dns:themes.example")
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The same store serves as the client's trust store, so the self-signed certificate is
        // accepted.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // Port 0 takes any free port, and binding to loopback keeps the proxy off other
        // interfaces.
        proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // With an HTTPS proxy set, the client opens each connection with a CONNECT request to this
        // socket.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = proxy.accept();
                        Thread connection = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                answer(socket, tls, body);
                            }
                        });
                        connection.setDaemon(true);
                        connection.start();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }
        }).start();
    }

    /**
     * Plays both proxy and server on one socket. It consumes the CONNECT head, answers 200 to open
     * the tunnel, then runs TLS in server mode over the same socket and reads the real request
     * inside it.
     */
    private static void answer(Socket socket, SSLContext tls, String feed) {
        try {
            readHead(socket.getInputStream());
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
            // Host null and port 0 because the socket is already connected; autoClose true makes
            // closing ssl close the plain socket too.
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, 0, true);
            // A layered socket starts in client mode, so server mode must be set before the first
            // read starts the handshake.
            ssl.setUseClientMode(false);
            // The path is the second token of the request line, as in GET /effects/theme3.mp4
            // HTTP/1.1.
            String path = readHead(ssl.getInputStream()).split(" ")[1];
            // The feed has no Content-Length and ends when the connection closes, and theme3.mp4
            // sends exactly its 5 bytes. The video thumbnail promises 500 bytes but sends 9, so
            // the client sees a body that stops short.
            String reply = path.endsWith("json.txt") ? "200 OK\r\n\r\n" + feed
                    : path.equals("/effects/theme3.mp4") ? "200 OK\r\nContent-Length: 5\r\n\r\nvideo"
                    : path.equals("/effects/videothumb/theme3.mp4") ? "200 OK\r\nContent-Length: 500\r\n\r\ncut short"
                    : "404 Not Found\r\nContent-Length: 9\r\n\r\nnot found";
            // replaceFirst puts Connection: close right after the status line, so 200 OK followed
            // by Content-Length: 5 becomes 200 OK, Connection: close, Content-Length: 5.
            ssl.getOutputStream().write(("HTTP/1.1 " + reply.replaceFirst("\r\n", "\r\nConnection: close\r\n")).getBytes());
            ssl.close();
        } catch (IOException | RuntimeException closed) {
            // a connection that asked for nothing
        }
    }

    /** Reads a request's head and gives its first line. */
    private static String readHead(InputStream in) throws IOException {
        // Reading stops at the blank line that ends the head. Buffered read-ahead loses nothing
        // here: after CONNECT the client waits for the 200 before its handshake, and the inner
        // request has no body. A stream that ends early gives a null line and a
        // NullPointerException, which answer swallows.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String first = reader.readLine();
        for (String line = first; !line.isEmpty(); line = reader.readLine()) {
        }
        return first;
    }

    /** Waits until the AsyncTasks run so far (serial ones) are over and their results are in. */
    private static void finishSerialTasks() throws InterruptedException {
        // The serial executor runs one task at a time in submission order, so the marker runs only
        // after every task queued before it, and idling the main looper then delivers their posted
        // results. Tasks queued during that delivery need another call.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<Activity_Theme> themesWithFeed(String feed) throws Exception {
        // The feed is served before setup so that any request the screen makes while starting
        // reaches it.
        serveFeed(feed);
        // Picasso's provider is set up by hand before the screen loads thumbnails through it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obretor.musicvideomaster.mvmusicmaster.com.squareup.picasso");
        ActivityController<Activity_Theme> themes = Robolectric.buildActivity(Activity_Theme.class).setup();
        finishSerialTasks();
        return themes;
    }

    /** The screen is kept awake while it is shown, and no longer once it is left. */
    private static void assertAwakeOnlyWhileShown(ActivityController<?> screen, PowerManager.WakeLock wakeLock) {
        assertTrue(wakeLock.isHeld());
        screen.pause();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void feedJsonBecomesRemoteThemesAfterTheBundledOnes() throws Exception {
        Activity_Theme activity = themesWithFeed("{\"data\":{\"posts\":[{\"file_name\":\"https://themes.example/effects/theme3.mp4\"}]}}").get();

        // Two bundled themes plus the one post give three items, with the remote one last.
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("video/theme2.mp4", Activity_Theme.videoItems.get(1).getFilePath());
        assertTrue(Activity_Theme.videoItems.get(2).isOnline() && !Activity_Theme.videoItems.get(1).isOnline());
        assertEquals("https://themes.example/effects/theme3.mp4", Activity_Theme.videoItems.get(2).getFilePath());
        // Both thumbnail URLs come from the video URL: effects/theme3.mp4 gives
        // effects/thumbs/theme3.jpg for the picture and effects/videothumb/theme3.mp4 for the
        // clip.
        assertEquals("https://themes.example/effects/thumbs/theme3.jpg", Activity_Theme.thumbItems.get(2).getFilePath());
        assertEquals("https://themes.example/effects/videothumb/theme3.mp4", Activity_Theme.videoThumbItems.get(2).getFilePath());
    }

    private static String icons(RecyclerView list, int position) {
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        String icons = "";
        for (int id : new int[]{R.id.circularProgress, R.id.dwIV, R.id.play_view1}) {
            // Builds a space-separated list of the visible ones among the three icons, such as
            // "dwIV", or "" when none is visible; the position must be laid out or the holder
            // lookup throws.
            icons += card.findViewById(id).getVisibility() == View.VISIBLE ? card.getResources().getResourceEntryName(id) + " " : "";
        }
        return icons.trim();
    }

    @Test
    public void aDownloadShowsItsSpinnerOnItsOwnCardAndKeepsOnlyWholeFiles() throws Exception {
        String posts = "";
        // Posts for theme3 to theme10, eight in all, so with the two bundled themes the list needs
        // scrolling and recycles its cards.
        for (int i = 3; i < 11; i++) {
            posts += (i > 3 ? "," : "") + "{\"file_name\":\"https://themes.example/effects/theme" + i + ".mp4\"}";
        }
        Activity_Theme activity = themesWithFeed("{\"data\":{\"posts\":[" + posts + "]}}").get();
        RecyclerView list = activity.recyclerView;
        assertEquals("dwIV", icons(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dwIV).performClick();
        assertEquals("circularProgress", icons(list, 2));
        // the recycled cards that come into view show no spinner
        for (int step = 0; step < 10; step++) {
            // Each step moves one card width sideways, so recycled cards are bound to new
            // positions while the download is still running.
            list.scrollBy(list.getChildAt(0).getWidth(), 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                // Bundled positions 0 and 1 show play, the downloading position 2 shows the
                // spinner, and all others show the download icon.
                assertEquals(position < 2 ? "play_view1" : position == 2 ? "circularProgress" : "dwIV", icons(list, position));
            }
        }

        // Called twice so that serial tasks queued while the first batch finished also complete.
        finishSerialTasks();
        finishSerialTasks();
        File themes = new File(MyApplication.getInstance().getAppFolder(), ".downloadvideo1");
        assertEquals("video", new String(Files.readAllBytes(new File(themes, "theme3.mp4").toPath())));
        // the video thumbnail that broke off is not kept
        assertFalse(new File(themes, "thumb_theme3.mp4").exists());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("play_view1", icons(list, 2));

        // an error status is no video
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.dwIV).performClick();
        // theme4 gets a 404, so no file is kept and the card goes back to the download icon.
        finishSerialTasks();
        assertFalse(new File(themes, "theme4.mp4").exists());
        assertEquals("dwIV", icons(list, 3));
    }

    @Test
    public void bundledThemesAreListedBadFeedAddsNoneAndDoneCarriesTheChosenTheme() throws Exception {
        // A body that is not JSON leaves only the two bundled themes.
        ActivityController<Activity_Theme> themes = themesWithFeed("<html>not json</html>");
        Activity_Theme activity = themes.get();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // Taps the second bundled theme and waits for the serial work it queues before pressing
        // Done.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivVideoThumb1).performClick();
        finishSerialTasks();
        activity.findViewById(R.id.img_done).performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Preview.class.getName(), preview.getComponent().getClassName());
        File folder = new File(MyApplication.getInstance().getAppFolder(), ".downloadvideo1");
        // The theme file comes as musicpath and its thumb_ companion as videopath, both in
        // .downloadvideo1 under the app folder.
        assertEquals(new File(folder, "theme2.mp4").getPath(), preview.getStringExtra("musicpath"));
        assertEquals(new File(folder, "thumb_theme2.mp4").getPath(), preview.getStringExtra("videopath"));
        assertEquals(1, preview.getIntExtra("position", -1));
        assertTrue(new File(folder, "theme2.mp4").length() > 0);
        assertAwakeOnlyWhileShown(themes, activity.wakeLock);
    }

    private static void assertSharesFile(Intent chooser, File file) {
        // The chooser carries the share intent under EXTRA_INTENT; its stream must be the
        // FileProvider URI for this file, which depends on the roots cache being cleared before
        // the test.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.obretor.musicvideomaster.mvmusicmaster.provider", file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pickedPictureIsCroppedAndRenderedToAVideoThatOpens() throws Exception {
        File theme = new File(Environment.getExternalStorageDirectory(), "theme1.mp4");
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("video/theme1.mp4"), theme.toPath());
        // The shadow media player prepares only sources it has info for, here 2000 ms long and
        // ready with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(theme.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent chosen = new Intent().putExtra("musicpath", theme.getPath()).putExtra("videopath", theme.getPath())
                .putExtra("position", 0).putExtra("flagbool", false);
        Activity_Preview preview = Robolectric.buildActivity(Activity_Preview.class, chosen).setup().get();
        // The gallery button starts a picker, whose intent is then answered with RESULT_OK and the
        // picture's file URI as if the user had chosen it.
        preview.findViewById(R.id.galleryimg).performClick();
        File picture = DeviceMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM"), "pick.jpg", 400, 300, Color.BLUE);
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        Activity_CropImage crop = Robolectric.buildActivity(Activity_CropImage.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.img_crop_done).performClick();
        File cropped = new File(Activity_CropImage.croppedImagePath);
        assertEquals(new File(MyApplication.getInstance().getAppFolder(), "temp"), cropped.getParentFile());
        Bitmap framed = BitmapFactory.decodeStream(new FileInputStream(cropped));
        // 168x300 keeps the full height at 9:16, since 300 x 9 / 16 = 168.75, taken down to 168.
        assertEquals("168x300", framed.getWidth() + "x" + framed.getHeight());

        Activity_Progress progress = Robolectric.buildActivity(Activity_Progress.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent view = null;
        long end = System.currentTimeMillis() + 60000;
        // Polls for up to 60 s, sleeping so ffmpeg's thread can work and then idling the main
        // looper to run its posted callbacks.
        while (view == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            view = shadowOf(progress).getNextStartedActivity();
        }

        File video = new File(Activity_Preview.outputPath);
        assertEquals(new File(MyApplication.getInstance().getAppFolder(), "my_video"), video.getParentFile());
        assertEquals(video.getPath(), view.getStringExtra("videopath"));
        assertTrue(progress.isFinishing());
        assertTrue(video.length() > 1000);
        assertFalse(cropped.exists());
        // the percent shown is the last time= of ffmpeg's lines (up to 100) over the clip's 2 s
        int percent = 0, shown = 0;
        // The tag includes its leading space and colon; one line may hold several time= values,
        // and each is taken in order.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag(" FFMPEG onProgress :")) {
            Matcher time = Pattern.compile("time=(\\d\\d):(\\d\\d):(\\d\\d\\.\\d\\d)").matcher(line.msg);
            while (time.find()) {
                // For example, time=00:00:01.50 gives 1.5 s, and 1.5 x 100 / 2 = 75; a value above
                // 100 leaves shown at its previous value.
                percent = (int) ((Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                        + Float.parseFloat(time.group(3))) * 100 / 2);
                shown = percent <= 100 ? percent : shown;
            }
        }
        assertTrue(percent > 90);
        assertEquals(shown + "%", progress.progressText.getText().toString());
        Notification ready = shadowOf((NotificationManager) progress.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals(video.getPath(), shadowOf(ready.contentIntent).getSavedIntent().getStringExtra("videopath"));

        ActivityController<Activity_ViewVideo> playing = Robolectric.buildActivity(Activity_ViewVideo.class, view).setup();
        Activity_ViewVideo player = playing.get();
        assertEquals(video.getPath(), shadowOf(player.videoView).getVideoPath());
        player.findViewById(R.id.share_ll).performClick();
        assertSharesFile(shadowOf(player).getNextStartedActivity(), video);
        assertAwakeOnlyWhileShown(playing, player.wakeLock);
        player.findViewById(R.id.delete_ll).performClick();
        // rate_now is the dialog's confirming button, and the file is gone only after it is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertFalse(video.exists());
    }

    /**
     * Polls for up to 30 s, then requires the failure toast and no follow-up screen.
     */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("Video creation failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRenderThatFailsOrCannotStartIsReportedAndItsScreenCloses() throws Exception {
        // a clip that neither the media player nor ffmpeg can open
        Activity_Preview.musicPath = new File(Environment.getExternalStorageDirectory(), "missing.mp4").getPath();
        Activity_CropImage.croppedImagePath = Activity_Preview.musicPath;
        Activity_Preview.outputPath = new File(Environment.getExternalStorageDirectory(), "out.mp4").getPath();
        Activity_Preview.ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        Activity_Progress progress = Robolectric.buildActivity(Activity_Progress.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntilFinishing(progress);

        // while another command runs, the render cannot start
        final CountDownLatch other = new CountDownLatch(1);
        // -re reads at real-time speed, so three seconds of silent lavfi audio sent to the null
        // muxer keeps ffmpeg busy for about 3 s.
        Activity_Preview.ffmpeg.execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "3", "-f", "null", "-"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFinish() {
                other.countDown();
            }
        });
        progress = Robolectric.buildActivity(Activity_Progress.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntilFinishing(progress);
        // A count of 1 shows the screen gave up while the other command was still running.
        assertEquals(1, other.getCount());
        while (other.getCount() > 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets the list lay out what the last click changed before the holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void creationListsVideosNewestFirstAndItsShareAndDeleteActOnTheRightFile() throws Exception {
        File dir = new File(MyApplication.getInstance().getAppFolder(), "my_video");
        dir.mkdirs();
        File older = new File(dir, "b.mp4"), newer = new File(dir, "a.mp4");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        // Setting b.mp4's time far in the past makes it the older file whatever the write order.
        older.setLastModified(1000000);
        new File(dir, "note.txt").createNewFile();
        Activity_Creation creation = Robolectric.buildActivity(Activity_Creation.class).setup().get();
        RecyclerView list = creation.findViewById(R.id.rcv_creation);
        assertEquals(2, list.getAdapter().getItemCount());

        // Newest first puts a.mp4 at row 0 and b.mp4 at row 1, so row 1 shares the older file.
        row(list, 1).findViewById(R.id.ivBtnshare).performClick();
        assertSharesFile(shadowOf(creation).getNextStartedActivity(), older);
        row(list, 0).findViewById(R.id.ivBtnDelete).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // After the delete, the older file moves to row 0, and tapping it opens the share screen
        // with its path.
        row(list, 0).performClick();
        Intent open = shadowOf(creation).getNextStartedActivity();
        assertEquals(older.getPath(), open.getStringExtra("filepath"));

        ActivityController<Activity_Share> sharing = Robolectric.buildActivity(Activity_Share.class, open).setup();
        Activity_Share share = sharing.get();
        share.findViewById(R.id.share_ll_share).performClick();
        assertSharesFile(shadowOf(share).getNextStartedActivity(), older);
        assertAwakeOnlyWhileShown(sharing, share.wakeLock);
        share.findViewById(R.id.delete_ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertFalse(older.exists());

        // Deleting on the share screen starts the creation list again, which is now empty.
        creation = Robolectric.buildActivity(Activity_Creation.class, shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals(0, ((RecyclerView) creation.findViewById(R.id.rcv_creation)).getAdapter().getItemCount());
        creation.onBackPressed();
        assertEquals(MeinActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
    }
}
