/*
 * Stacks two full-size children and moves the second one by translationY, driven by slideOffset.
 * Every offset change goes through setSlideOffset, which applies the translation and reports to
 * the listener. smoothTo animates the offset over 250 ms, and only when it ends does it set
 * expanded and fire the expanded or collapsed callback. onInterceptTouchEvent claims a gesture
 * only when it starts over the drag view with drag-view touch events enabled and records its
 * start. onTouchEvent then turns moves into offsets, and a release or tap into an animation.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its second child (the panel) over its first (the main content). Collapsed, only the
 * panel's drag view shows, at the bottom; expanded, the panel covers the content. A tap on the
 * drag view toggles the panel, a vertical drag on it moves the panel, which then settles on the
 * nearer state.
 */
public class VerticalSlidingPanel extends ViewGroup {
    private final int touchSlop;
    private View dragView;
    private PanelSlideListener listener;
    private boolean dragViewTouchEvents;
    // 0 collapsed, 1 expanded
    private float slideOffset = 0;
    /**
     * Set only when an animation ends, so during a drag or animation it still holds the last
     * settled state, unlike slideOffset.
     */
    private boolean expanded = false;
    private ValueAnimator animator;
    /**
     * Gesture state taken on ACTION_DOWN: whether the gesture began on the drag view, whether it
     * has passed the touch slop, and the start Y and offset that each move is measured from.
     */
    private boolean touchOnDragView;
    private boolean dragging;
    private float downY;
    private float downOffset;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turns on the taps and drags on the drag view (off until then).
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns false when the offset is already 0; otherwise it starts the animation and returns
     * true at once, before the panel has collapsed.
     */
    public boolean collapsePanel() {
        if (slideOffset == 0) {
            return false;
        }
        smoothTo(0);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size of both specs whatever their mode, and measures every child exactly
        // at that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // All children fill this view; the panel is then shifted by applyOffset, so each
            // layout pass reapplies the current offset.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
        applyOffset();
    }

    private View panel() {
        // Needs at least two children; the panel is index 1, drawn above the content at index 0.
        return getChildAt(1);
    }

    private int slideRange() {
        // The distance the panel travels between the two states: for example, height 1000 with a
        // 120 px drag view gives 880, and with no drag view it is the full height.
        return getHeight() - (dragView != null ? dragView.getHeight() : 0);
    }

    private void applyOffset() {
        // Offset 0 pushes the panel down by the whole range, leaving its top strip (drag view
        // height) on screen; offset 1 gives translation 0. For example, range 880 at offset 0.25
        // gives 660.
        panel().setTranslationY(slideRange() * (1 - slideOffset));
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        applyOffset();
        if (listener != null) {
            listener.onPanelSlide(panel(), offset);
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise call
            // onAnimationEnd and mark the interrupted target as reached.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void smoothTo(final float target) {
        stopAnimation();
        // Starts from the current offset, so a move interrupted by a drag or a new target
        // continues from where it is; the duration stays 250 ms whatever the distance.
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // expanded follows the target, so once 0 or 1 is reached a tap toggles to the
                // other state.
                expanded = target == 1;
                if (listener == null) {
                    return;
                }
                if (expanded) {
                    listener.onPanelExpanded(panel());
                } else {
                    listener.onPanelCollapsed(panel());
                }
            }
        });
        animator.start();
    }

    private boolean isOverDragView(MotionEvent ev) {
        if (dragView == null) {
            return false;
        }
        int[] drag = new int[2];
        int[] self = new int[2];
        dragView.getLocationInWindow(drag);
        getLocationInWindow(self);
        // Event coordinates are relative to this view, so adding its window position puts them in
        // the same frame as the drag view's window location.
        float x = self[0] + ev.getX();
        float y = self[1] + ev.getY();
        return x >= drag[0] && x < drag[0] + dragView.getWidth() && y >= drag[1] && y < drag[1] + dragView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event can start an intercept; once it returns true, the rest of that
        // gesture goes to onTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        touchOnDragView = dragViewTouchEvents && isOverDragView(ev);
        dragging = false;
        downY = ev.getY();
        downOffset = slideOffset;
        // Returning true on the down takes the whole gesture away from the children, including
        // those inside the drag view.
        return touchOnDragView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchOnDragView) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Once the finger is more than the touch slop from the down point, the gesture
                // counts as a drag until it ends.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    stopAnimation();
                    // Moving up raises the offset: with a start of 0, range 880 and the finger 220
                    // px higher, the offset is 0.25, and the result is clamped to 0..1.
                    setSlideOffset(Math.max(0, Math.min(1, downOffset + (downY - ev.getY()) / slideRange())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A drag settles on the nearer state, with exactly 0.5 going to collapsed. A
                    // cancel without a drag leaves the offset where it is, and an up without a
                    // drag is a tap that toggles.
                    smoothTo(slideOffset > 0.5f ? 1 : 0);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    smoothTo(expanded ? 0 : 1);
                }
                break;
        }
        // Returning true keeps the remaining events of the gesture coming here.
        return true;
    }

    /**
     * onPanelSlide fires on every offset change; onPanelCollapsed and onPanelExpanded fire after
     * an animation finishes.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }
}
