/*
 * A padded text row used as a section title; after construction callers set its text, may switch
 * alignment with center or left, and may give it a white background.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A section title row of a list, left-aligned or centered.
 */
public class TitleItemView extends TextView {

    public TitleItemView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Vertical padding is half the horizontal: at density 2.0 that is 24 px left and right and
        // 12 px top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextColor(context.getResources().getColor(R.color.skin_secondary_text));
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void center() {
        setGravity(Gravity.CENTER);
    }

    public void left() {
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void white() {
        setBackgroundResource(R.color.white);
    }
}
