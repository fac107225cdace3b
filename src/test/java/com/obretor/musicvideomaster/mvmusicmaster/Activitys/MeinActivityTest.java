/*
 * Tests the home screen, MeinActivity: which screen each button opens, the storage permission
 * request and how a denial is handled, the auto-start help for some manufacturers, the exit
 * dialog, and the promoted-apps list loaded over HTTP. start() builds a fresh activity through its
 * whole lifecycle. grantStorage grants both storage permissions to the application first, so the
 * storage checks pass.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.StartApp.Tutorials;
import com.obretor.musicvideomaster.mvmusicmaster.Util.JsonFetcher;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.PromotedApps;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teldevio.Activity_Creation;
import com.teldevio.Activity_Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Environment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeinActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private MeinActivity start() {
        return Robolectric.buildActivity(MeinActivity.class).setup().get();
    }

    private static void grantStorage() {
        // The grant is made on the application's shadow, so activities started afterwards see both
        // permissions as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
    }

    @Test
    public void slideshowOpensTheSelectionOnlyWhenTheDeviceHasImages() throws Exception {
        grantStorage();
        MeinActivity activity = start();
        // With no images registered, the slideshow button only shows a toast and starts nothing.
        activity.findViewById(R.id.slideshow).performClick();
        assertEquals(activity.getString(R.string.no_images_found_in_device_please_add_images_in_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once a JPEG is registered with the device media, the same button opens the image
        // selection.
        DeviceMedia.registerImages(DeviceMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM"), "a.jpg", 20, 20, Color.RED));
        activity.findViewById(R.id.slideshow).performClick();
        assertEquals(Actvity_SelectImages.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void magicVideoAndMyCreationOpenTheirScreens() {
        grantStorage();
        MeinActivity activity = start();
        activity.findViewById(R.id.teldevio).performClick();
        assertEquals(Activity_Theme.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.mycreation).performClick();
        shadowOf(activity).getNextStartedActivity(); // the permission request that follows it
        assertEquals(Activity_Creation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionIsAskedAndADenialExplained() {
        MeinActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a grant, the activity requests READ then WRITE as soon as it starts.
        assertEquals(222, request.requestCode);
        assertEquals(READ, request.requestedPermissions[0]);
        assertEquals(WRITE, request.requestedPermissions[1]);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        // A value of -1 is PackageManager.PERMISSION_DENIED. While a rationale may still be shown,
        // the activity asks again with the same request code and shows no dialog.
        activity.onRequestPermissionsResult(222, request.requestedPermissions, new int[]{-1, -1});
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        // Here READ is granted (0) and WRITE is denied with no rationale allowed, as after the
        // user has chosen not to be asked again. The activity then explains the denial in a dialog
        // whose positive button opens this app's details page in system settings.
        activity.onRequestPermissionsResult(222, request.requestedPermissions, new int[]{0, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void autoStartHelpIsShownUntilTheUserHasBeenThroughIt() {
        // For this manufacturer, auto-start help is required. At start the activity opens
        // Tutorials with the component of that maker's security settings in the PACKAGE extra.
        ShadowBuild.setManufacturer("Xiaomi");
        grantStorage();
        MeinActivity activity = start();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tutorials.class.getName(), help.getComponent().getClassName());
        ComponentName settings = help.getParcelableExtra("PACKAGE");
        assertEquals("com.miui.securitycenter", settings.getPackageName());

        Tutorials tutorials = Robolectric.buildActivity(Tutorials.class, help).setup().get();
        tutorials.findViewById(R.id.btnOpenSettings).performClick();
        // The settings button starts that component for a result, and receiving any result
        // finishes the help screen.
        Intent opened = shadowOf(tutorials).getNextStartedActivityForResult().intent;
        assertEquals(settings, opened.getComponent());
        shadowOf(tutorials).receiveResult(opened, 0, null);
        assertTrue(tutorials.isFinishing());

        while (shadowOf(tutorials).getNextStartedActivity() != null) {
            // started activities are recorded app-wide: clear them before starting again
        }
        // Once the user has been through the help, a new start opens nothing.
        assertNull(shadowOf(start()).getNextStartedActivity());
        ShadowBuild.setManufacturer("Google");
        // The check depends on the manufacturer, so with a different one no help is required.
        assertFalse(MyApplication.getInstance().isAutoStartRequired("", 0));
    }

    @Test
    public void exitDialogRatesClosesOrStays() {
        MeinActivity activity = start();
        // Back shows an exit dialog instead of finishing, and its rate button only closes the
        // dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.ratingView)).getChildAt(0).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ratingView)).getChildAt(3).performClick();
        assertTrue(activity.isFinishing());

        // A second activity checks that the dialog's ok button finishes it.
        MeinActivity other = start();
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void promotedAppsComeFromTheFeedAndOpenTheirLinks() throws Exception {
        // A local server on a free port (0) answers every request. Only the feed path gets JSON,
        // and any other path gets plain text.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Of the three entries the test expects only the first in PromotedApps.appNames.
                // The one with Status No is left out, and so is the third, even though its Status
                // is Yes.
                byte[] body = ("{\"result\":["
                        + "{\"Name\":\"Photo Fun\",\"Imagelink\":\"http://appfeed.example/i.png\",\"Applink\":\"market://details?id=photo.fun\",\"Status\":\"Yes\"},"
                        + "{\"Name\":\"Hidden\",\"Imagelink\":\"x\",\"Applink\":\"y\",\"Status\":\"No\"},"
                        + "{\"Name\":\"Slideshow Video Maker\",\"Imagelink\":\"x\",\"Applink\":\"y\",\"Status\":\"Yes\"}]}").getBytes("UTF-8");
                if (!exchange.getRequestURI().getPath().equals("/api/apidata.php")) {
                    body = "not json".getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Using the server as the HTTP proxy makes requests to any host reach it. The properties
        // are cleared in finally, so later code connects directly again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // A path other than the feed yields text that is not JSON, for which fetchJson returns
            // null.
            assertNull(JsonFetcher.fetchJson("http://appfeed.example/other"));
            MeinActivity activity = start();
            RecyclerView list = activity.findViewById(R.id.rcview_applist);
            // The loop polls up to 1500 times, 20 ms apart (about 30 s), until the list has rows.
            // Each pass idles the main looper so loaded results are delivered. It also forces
            // measure and layout, since nothing draws the list in a test.
            for (int i = 0; i < 1500 && list.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(1000, 1000);
                list.layout(0, 0, 1000, 1000);
            }
            assertEquals(1, PromotedApps.appNames.size());
            assertEquals("Photo Fun", PromotedApps.appNames.get(0));
            // Tapping the row must open its Applink with ACTION_VIEW.
            list.getChildAt(0).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("market://details?id=photo.fun", open.getDataString());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
