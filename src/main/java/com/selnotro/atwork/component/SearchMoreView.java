/*
 * A padded text row in the skin's secondary color that ends a search result section; setTitle sets
 * its words.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The "more" row closing a section of search results.
 */
public class SearchMoreView extends TextView {

    public SearchMoreView(Context context) {
        super(context);
        // This is 12 dp in pixels: at density 2.0 it gives 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(context.getResources().getColor(R.color.skin_secondary));
    }

    public void setTitle(String title) {
        setText(title);
    }
}
