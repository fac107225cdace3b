/*
 * Tests the image selection screen: albums and their images, selection by tapping with per-image
 * counts, clearing, the rule of more than two images before moving on, the sliding panel of
 * selected images, and the editor's result. openScreen writes three JPEGs, two in DCIM/Camera and
 * one in Pictures, registers them with the device media and loads them into MyApplication before
 * the activity is built. The selection lives in the shared MyApplication, which the tests read to
 * check what the screen did.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Views.VerticalSlidingPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImagesTest {
    private File camera;
    private MyApplication app;
    private Actvity_SelectImages activity;

    @Before
    public void openScreen() throws Exception {
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File other = new File(Environment.getExternalStorageDirectory(), "Pictures");
        DeviceMedia.registerImages(DeviceMedia.jpeg(camera, "a.jpg", 40, 30, Color.RED),
                DeviceMedia.jpeg(camera, "b.jpg", 40, 30, Color.GREEN),
                DeviceMedia.jpeg(other, "c.jpg", 40, 30, Color.BLUE));
        app = MyApplication.getInstance();
        // The images are loaded before the activity is built, because the screen lists the albums
        // MyApplication has already read.
        app.loadImages();
        activity = Robolectric.buildActivity(Actvity_SelectImages.class).setup().get();
        idle();
    }

    @Test
    public void choosingAnAlbumShowsItsImages_tapsSelect_clearEmpties() {
        RecyclerView albums = activity.findViewById(R.id.rvAlbum);
        RecyclerView images = activity.findViewById(R.id.rvImageAlbum);
        assertEquals(app.getImageByAlbum(app.getSelectedFolderId()).size(), images.getChildCount());
        String first = app.getSelectedFolderId();
        // Tapping the second album switches the selected folder and refills the image grid with
        // that album's images.
        click(albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickableView));
        assertFalse(first.equals(app.getSelectedFolderId()));
        assertEquals(app.getImageByAlbum(app.getSelectedFolderId()).size(), images.getChildCount());

        // The same image tapped twice is selected twice. The count then shows 2 and the selected
        // strip holds two entries.
        click(images.getChildAt(0));
        click(images.getChildAt(0));
        assertEquals("2", text(R.id.txt_imgCount));
        assertEquals("2", ((TextView) images.getChildAt(0).findViewById(R.id.txtSelectedCount)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rcSelectedImage)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());

        // Clear empties the selection, shows the empty label and hides the per-image counts.
        click(activity.findViewById(R.id.txtClear));
        assertEquals("0", text(R.id.txt_imgCount));
        assertTrue(app.getSelectedImages().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, images.getChildAt(0).findViewById(R.id.txtSelectedCount).getVisibility());
    }

    @Test
    public void doneNeedsMoreThanTwoImagesThenOpensSwapImages() {
        selectImages(2);
        click(activity.findViewById(R.id.txtDone));
        assertEquals(activity.getString(R.string.select_more_than_2_images_for_create_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A third image passes the more-than-two rule, so Done opens Actvity_SwapImages with KEY
        // set to FromImageSelection.
        selectImages(1);
        click(activity.findViewById(R.id.txtDone));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Actvity_SwapImages.class.getName(), next.getComponent().getClassName());
        assertEquals("FromImageSelection", next.getStringExtra("KEY"));
    }

    @Test
    public void panelSlidesByTapAndDrag_removesImages_backCollapsesThenGoesHome() {
        selectImages(2);
        VerticalSlidingPanel panel = activity.findViewById(R.id.vertical_panel);
        int header = activity.findViewById(R.id.settings_pane_header).getHeight();
        // A tap half a header height above the panel's bottom lands on the collapsed header. For
        // example, a panel of 1000 and a header of 100 give y = 950. The tap expands the panel and
        // hides the home screen panel.
        int bottom = panel.getHeight() - header / 2;
        drag(panel, bottom, bottom);
        assertTrue(panel.isExpanded());
        assertEquals(View.GONE, activity.findViewById(R.id.default_home_screen_panel).getVisibility());

        RecyclerView selected = activity.findViewById(R.id.rcSelectedImage);
        // While the panel is expanded, each selected image shows a remove button.
        click(selected.getChildAt(0).findViewById(R.id.ivRemove));
        assertEquals("1", text(R.id.txt_imgCount));
        assertEquals(1, selected.getChildCount());

        // Back first collapses an expanded panel instead of leaving, and the remove buttons are
        // hidden again.
        activity.onBackPressed();
        idle();
        assertFalse(panel.isExpanded());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, selected.getChildAt(0).findViewById(R.id.ivRemove).getVisibility());

        // Dragging up from the collapsed header to a third of the height expands the panel. When
        // expanded the header is at the top, so a drag from header/2 down to two thirds collapses
        // it.
        drag(panel, bottom, panel.getHeight() / 3);
        assertTrue(panel.isExpanded());
        drag(panel, header / 2, panel.getHeight() * 2 / 3);
        assertFalse(panel.isExpanded());

        // With the panel collapsed, Back returns to MeinActivity, empties the selection and
        // finishes.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeinActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(app.getSelectedImages().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editResultReplacesTheImageAtEditPosition() throws Exception {
        selectImages(3);
        String edited = DeviceMedia.jpeg(camera, "edited.jpg", 40, 30, Color.YELLOW).getAbsolutePath();
        MyApplication.editImagePosition = 1;
        // The result's ImgPath replaces the image at editImagePosition, so the count stays at
        // three.
        activity.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("ImgPath", edited));
        idle();
        assertEquals(3, app.getSelectedImages().size());
        assertEquals(edited, app.getSelectedImages().get(1).imagePath);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rcSelectedImage)).getChildCount());
    }

    @Test
    public void withNoAlbumsTheScreenOpensEmpty() {
        // as when the app is started again on this screen before it has read any album
        app.getAllAlbum().clear();
        // A second activity is built after the albums are cleared, and both of its lists must open
        // empty.
        Actvity_SelectImages empty = Robolectric.buildActivity(Actvity_SelectImages.class).setup().get();
        idle();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rvAlbum)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rvImageAlbum)).getAdapter().getItemCount());
    }

    private void selectImages(int count) {
        RecyclerView images = activity.findViewById(R.id.rvImageAlbum);
        for (int i = 0; i < count; i++) {
            click(images.getChildAt(0));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click makes posted updates visible to the next assertion.
        idle();
    }

    /** A touch on the panel from one height to another; the same height is a tap. */
    private static void drag(View panel, float fromY, float toY) {
        // All three events share downTime 0, so the panel treats them as one gesture, and x stays
        // at 10.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
        idle();
    }

    private static void idle() {
        // Idling for a second also runs work posted with a delay, before the assertions that
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
