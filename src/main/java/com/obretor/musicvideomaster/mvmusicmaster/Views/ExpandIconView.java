package com.obretor.musicvideomaster.mvmusicmaster.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written (issue 5)
public class ExpandIconView extends View {
    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFraction(float fraction, boolean animate) {
    }
}
