// Stand-in for the smiley rating view library, which is not served here; five plain coloured placeholders
// (one solid colour and one word each, no drawn faces) that report the tapped level 0..4.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {

    private static final int[] COLOURS = {0xFFEF9A9A, 0xFFFFCC80, 0xFFFFF59D, 0xFFC5E1A5, 0xFFA5D6A7};
    private static final String[] WORDS = {"Terrible", "Bad", "Okay", "Good", "Great"};

    private OnSmileySelectionListener listener;
    private int selectedLevel = -1;

    public interface OnSmileySelectionListener {
        void onSmileySelected(int level, boolean reselected);
    }

    /**
     * Only the plain LinearLayout attributes in attrs take effect here; the library's own styling
     * attributes are not read, and a tap changes no face, while the library animates the chosen
     * smiley.
     */
    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLOURS.length; i++) {
            final int level = i;
            TextView face = new TextView(context);
            face.setBackgroundColor(COLOURS[i]);
            face.setTextColor(Color.BLACK);
            face.setText(WORDS[i]);
            face.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(0, size, 1);
            params.setMargins(4, 4, 4, 4);
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean reselected = level == selectedLevel;
                    selectedLevel = level;
                    if (listener != null) {
                        listener.onSmileySelected(level, reselected);
                    }
                }
            });
            addView(face, params);
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }
}
