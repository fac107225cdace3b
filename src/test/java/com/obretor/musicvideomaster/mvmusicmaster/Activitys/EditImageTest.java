/*
 * Drives the image editor under Robolectric: opening it on a generated JPEG, adding captions and
 * stickers, saving the result, and dragging overlays onto the remove view. openEditor passes the
 * photo path in the IMAGE_SOURCE extra and keeps frm_MainLayout, whose child count is how many
 * captions and stickers exist. The caption helper follows the user's path: the text button,
 * typing, then the keyboard's Done action.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;
import com.obretor.musicvideomaster.mvmusicmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {
    private Actvity_EditImage activity;
    private ViewGroup overlays;

    @Before
    public void openEditor() throws Exception {
        // A 300x200 green JPEG is written to the emulated external storage, so the editor has a
        // real file to decode.
        File photo = DeviceMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM"), "p.jpg", 300, 200, Color.GREEN);
        Intent intent = new Intent().putExtra("IMAGE_SOURCE", photo.getAbsolutePath());
        activity = Robolectric.buildActivity(Actvity_EditImage.class, intent).setup().get();
        // Idling runs work the activity posted to the main looper during setup, so its views are
        // ready before the tests touch them.
        idle();
        overlays = activity.findViewById(R.id.frm_MainLayout);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void caption(String text) {
        activity.findViewById(R.id.imgText).performClick();
        EditText caption = activity.findViewById(R.id.et_Caption);
        caption.setText(text);
        // The Done action is delivered as the keyboard would deliver it, so the editor's own
        // action listener decides whether a caption is added.
        caption.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    @Test
    public void captionAndStickerAreSavedAsAJpegReturnedAsImgPath() {
        caption("Hello");
        activity.findViewById(R.id.imgSticker).performClick();
        idle();
        RecyclerView stickers = activity.findViewById(R.id.rcStickers);
        // Tapping the first sticker cell goes through StickerAdapter's listener. Together with the
        // caption, that makes two overlays.
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, overlays.getChildCount());

        activity.findViewById(R.id.txt_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the saved file's path in ImgPath. The file must sit in
        // AppStorage.directory and decode as an image.
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("ImgPath"));
        assertEquals(AppStorage.directory, saved.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void anImageThatCannotBeWrittenIsNotReturned() throws Exception {
        // A regular file is created here and the save directory is placed beneath it. A directory
        // cannot be created inside a file, so the save must fail.
        File blocked = new File(Environment.getExternalStorageDirectory(), "blocked");
        blocked.createNewFile();
        AppStorage.directory = new File(blocked, "Edited");
        caption("Hello");
        activity.findViewById(R.id.txt_done).performClick();

        // On failure the editor returns no OK result, stays open and shows a toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrBlankCaptionAddsNothing() {
        // Both empty and whitespace-only text must be rejected with the same toast. The toasts are
        // reset on each pass, so each pass checks its own toast.
        for (String text : new String[]{"", "   "}) {
            ShadowToast.reset();
            caption(text);
            assertEquals("Please add some text", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, overlays.getChildCount());
    }

    @Test
    public void draggedOverlayIsRemovedOnlyWhenReleasedOverTheRemoveView() {
        caption("Bye");
        View text = overlays.getChildAt(0);
        View removeView = activity.findViewById(R.id.imgRemoveView);

        // Dragging from (100,300) to (150,250) moves 50 px on each axis, well past the touch slop,
        // so it counts as a drag and shows the remove view.
        drag(text, 100, 300, 150, 250);
        assertEquals(View.VISIBLE, removeView.getVisibility());
        // A release away from the remove view keeps the overlay and hides the remove view again.
        touch(text, MotionEvent.ACTION_UP, 150, 250);
        assertEquals(View.GONE, removeView.getVisibility());
        assertEquals(1, overlays.getChildCount());

        drag(text, 100, 300, 150, 250);
        int[] at = new int[2];
        removeView.getLocationOnScreen(at);
        // This is the remove view's centre in screen coordinates, because TouchListener's hit test
        // compares the raw touch position with getLocationOnScreen.
        float x = at[0] + removeView.getWidth() / 2f;
        float y = at[1] + removeView.getHeight() / 2f;
        // The move brings the finger over the remove view first, then the release at the same
        // point removes the overlay.
        touch(text, MotionEvent.ACTION_MOVE, x, y);
        touch(text, MotionEvent.ACTION_UP, x, y);
        assertEquals(0, overlays.getChildCount());
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        idle();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event is recycled right after dispatch, so nothing that handles it may keep a
        // reference to it.
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
