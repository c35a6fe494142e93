package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The frame of an SDK screen: a title bar above the screen's own views, stacked vertically.
 */
public class RentatixWindowView extends LinearLayout {

    private final TextView title;

    public RentatixWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.rgb(0x1f, 0x4e, 0x8c));
        title.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setTitleText(String text) {
        title.setText(text);
    }

    /** Lays the frame out again, after a change of orientation. */
    public final void refreshLayout() {
        requestLayout();
        invalidate();
    }
}
