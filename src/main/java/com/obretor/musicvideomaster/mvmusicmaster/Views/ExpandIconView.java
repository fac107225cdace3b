/*
 * Draws one fixed upward chevron stroke and shows panel state by rotating the whole view, not by
 * redrawing. onDraw always places the same three points at fractions of the view size, and
 * setFraction turns the view by 180 degrees times the fraction, either animated or at once.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obretor.musicvideomaster.mvmusicmaster.R;

/**
 * A small arrow that points up at fraction 0 (panel collapsed) and turns to point down at
 * fraction 1 (panel expanded).
 */
public class ExpandIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A stroke of 2 dp, converted to pixels by the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.text_light));
    }

    public void setFraction(float fraction, boolean animate) {
        // Cancelling first stops a running rotation from overriding the new target, so fraction
        // 0.5, for example, gives 90 degrees and a sideways arrow.
        animate().cancel();
        if (animate) {
            animate().rotation(180 * fraction);
        } else {
            setRotation(180 * fraction);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // The points at 20/65, 50/35 and 80/65 percent of width/height form a chevron centred in
        // the view, so rotating about the view's default centre pivot keeps it in place.
        path.moveTo(w * 0.2f, h * 0.65f);
        path.lineTo(w * 0.5f, h * 0.35f);
        path.lineTo(w * 0.8f, h * 0.65f);
        canvas.drawPath(path, paint);
    }
}
