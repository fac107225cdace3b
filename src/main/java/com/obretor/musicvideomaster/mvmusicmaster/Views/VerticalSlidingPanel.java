package com.obretor.musicvideomaster.mvmusicmaster.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// SKELETON: to be written (issue 5)
public class VerticalSlidingPanel extends FrameLayout {
    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
    }

    public void setDragView(View dragView) {
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
    }

    public boolean isExpanded() {
        return false;
    }

    public boolean collapsePanel() {
        return false;
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }
}
