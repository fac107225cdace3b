/*
 * Tests the screen that orders, edits and removes the selected images before the video is made.
 * openWithThreeImages puts three generated JPEGs into MyApplication's selection, recording their
 * paths in order. It then opens Actvity_SwapImages, whose rvSwapImages grid shows one row per
 * image. Tests check the shared selection against the recorded paths to see what each action
 * changed.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Services.ImageCreatorService;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.ImageEditAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwapImagesTest {
    private final ArrayList<String> paths = new ArrayList<>();
    private Actvity_SwapImages activity;
    private RecyclerView grid;

    @Before
    public void openWithThreeImages() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // This static flag is cleared before the screen is built. Being static, it would otherwise
        // keep any value set earlier in the same process.
        MyApplication.isEndImagesLocked = false;
        for (int i = 0; i < 3; i++) {
            MediaItem item = new MediaItem();
            // Each image gets a different red level (0, 80, 160), so the three files differ.
            item.setImagePath(DeviceMedia.jpeg(dir, i + ".jpg", 40, 30, Color.rgb(80 * i, 0, 0)).getPath());
            MyApplication.getInstance().addSelectedImage(item);
            paths.add(item.imagePath);
        }
        activity = Robolectric.buildActivity(Actvity_SwapImages.class).setup().get();
        idle(0);
        grid = activity.findViewById(R.id.rvSwapImages);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String selected(int position) {
        return MyApplication.getInstance().getSelectedImages().get(position).imagePath;
    }

    private View row(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void draggingAnImageOntoAnotherSwapsThemInTheSelection() {
        View first = grid.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout, with 100 ms of margin, starts the drag.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        // The grid takes the gesture over at the first move; the drag follows from the next.
        touch(MotionEvent.ACTION_MOVE, x, y);
        // Moving 1.25 row widths to the right puts the finger over the second row, so the first
        // two images swap and the third stays.
        touch(MotionEvent.ACTION_MOVE, x + first.getWidth() * 1.25f, y);
        touch(MotionEvent.ACTION_UP, x + first.getWidth() * 1.25f, y);
        idle(1000);
        assertEquals(paths.get(1), selected(0));
        assertEquals(paths.get(0), selected(1));
        assertEquals(paths.get(2), selected(2));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Events go to the grid rather than the row, so the grid can take over the gesture.
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void removeKeepsAtLeastTwoImages() {
        // With three images the remove button is shown. Removing the second image leaves two, and
        // at two no row offers removal.
        assertEquals(View.VISIBLE, row(1, R.id.ivRemove).getVisibility());
        row(1, R.id.ivRemove).performClick();
        idle(0);
        assertEquals(2, MyApplication.getInstance().getSelectedImages().size());
        assertEquals(paths.get(2), selected(1));
        assertEquals(View.GONE, row(0, R.id.ivRemove).getVisibility());
    }

    @Test
    public void editedImageReplacesTheOneEditedInPlace() {
        assertEquals(View.VISIBLE, row(1, R.id.ivEdit).getVisibility());
        // Edit opens the editor for a result, with the row's image path in IMAGE_SOURCE.
        row(1, R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Actvity_EditImage.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(paths.get(1), edit.intent.getStringExtra("IMAGE_SOURCE"));

        // The result's ImgPath replaces the second image without changing the order or the count.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("ImgPath", "/edited.jpeg"));
        assertEquals(3, MyApplication.getInstance().getSelectedImages().size());
        assertEquals("/edited.jpeg", selected(1));
        assertEquals(paths.get(2), selected(2));
    }

    @Test
    public void aRowMovedByADragActsOnItsOwnImageBeforeItIsBoundAgain() {
        View moved = grid.findViewHolderForAdapterPosition(0).itemView;
        // what the drag does as the row passes the next one
        ((ImageEditAdapter) grid.getAdapter()).swapImages(0, 1);
        // The row now sits at adapter index 1 but is not rebound yet. Its clicks must still act on
        // the image it shows, paths.get(0).
        moved.findViewById(R.id.clickableView).performClick();
        assertEquals(paths.get(0), shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("IMAGE_SOURCE"));
        moved.findViewById(R.id.ivEdit).performClick();
        assertEquals(paths.get(0), shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("IMAGE_SOURCE"));
        // editImagePosition is the image's new index after the swap.
        assertEquals(1, MyApplication.editImagePosition);
        // The first remove deletes that image, leaving paths 1 and 2.
        moved.findViewById(R.id.ivRemove).performClick();
        // taps before the rows are bound again do nothing more
        moved.findViewById(R.id.ivRemove).performClick();
        moved.findViewById(R.id.clickableView).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, MyApplication.getInstance().getSelectedImages().size());
        assertEquals(paths.get(1), selected(0));
        assertEquals(paths.get(2), selected(1));
    }

    @Test
    public void doneStartsTheVideoCreation() {
        // Done starts ImageCreatorService and opens Actvity_SaveVideo.
        activity.findViewById(R.id.txtDone).performClick();
        assertEquals(ImageCreatorService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Actvity_SaveVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
