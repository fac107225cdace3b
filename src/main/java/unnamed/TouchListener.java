/*
 * Moves an editor overlay with the finger, clamped inside its parent, and reports each phase to
 * Actvity_EditImage. Each move past the slop calls onTextHoldAndMove. A release without movement
 * counts as a tap. A release over imgRemoveView calls onTextRemoved, and any other release or a
 * cancel after movement calls onRemoveHold. The start fields are set on ACTION_DOWN and read by
 * the later events, so one instance tracks one gesture at a time.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;
import com.obretor.musicvideomaster.mvmusicmaster.R;

/**
 * Drags a text or sticker of the editor inside its parent. Released over the editor's remove view
 * it is removed; a touch that does not move is a tap.
 */
public class TouchListener implements View.OnTouchListener {
    /**
     * These are screen coordinates of the down event. Deltas use raw values because the view moves
     * during the drag, which would shift view-relative coordinates.
     */
    private float startRawX;
    private float startRawY;
    /**
     * This is the view's position in its parent at the down event. Each new position is this plus
     * the finger's raw delta.
     */
    private float startX;
    private float startY;
    /**
     * Becomes true once the finger leaves the touch slop. After that every move repositions the
     * view, however small its delta.
     */
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Actvity_EditImage activity = (Actvity_EditImage) view.getContext();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - startRawX;
                float dy = event.getRawY() - startRawY;
                int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                // Until a drag has started, deltas inside the slop are ignored so a shaky tap
                // stays a tap. For example, with a slop of 8 px a 5 px drift is ignored, while a
                // 10 px move starts the drag.
                if (!moved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    break;
                }
                moved = true;
                View parent = (View) view.getParent();
                // The position is clamped to 0..parentWidth-viewWidth. Example: with a parent of
                // 500, a view of 100, a start of 380 and dx of 60, min(440, 400) gives 400. A view
                // wider than its parent ends at 0.
                view.setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - view.getWidth())));
                view.setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - view.getHeight())));
                activity.onTextHoldAndMove(view);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    activity.onTextFocusChanged(view);
                    view.performClick();
                } else if (isOver(activity.findViewById(R.id.imgRemoveView), event)) {
                    activity.onTextRemoved(view);
                } else {
                    activity.onRemoveHold(view);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    activity.onRemoveHold(view);
                }
                break;
        }
        // Returning true claims the whole gesture, so this view keeps receiving the later MOVE and
        // UP events.
        return true;
    }

    /**
     * Tests the event's raw position against the target's on-screen rectangle. A target that is
     * not VISIBLE never matches, and its right and bottom edges are exclusive.
     */
    private static boolean isOver(View target, MotionEvent event) {
        if (target.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return event.getRawX() >= location[0] && event.getRawX() < location[0] + target.getWidth()
                && event.getRawY() >= location[1] && event.getRawY() < location[1] + target.getHeight();
    }
}
