/*
 * Sets the default bold typeface after the superclass has read the attributes, so it replaces any
 * typeface set in the layout. The one-argument constructor passes null attributes into the same
 * path.
 */
package com.velbevan.workplus.ui.component.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text in a medium bold weight.
 */
public class MediumBoldTextView extends TextView {

    public MediumBoldTextView(Context context) {
        this(context, null);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
