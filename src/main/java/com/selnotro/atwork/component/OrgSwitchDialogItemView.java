/*
 * Builds a dialog row in code. A vertical layout holds a horizontal row of name text and selection
 * image, followed by a separator line one pixel high. The public methods only push values into the
 * views created in the constructor. hideLine removes the separator and the space it took.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;

/**
 * A row of a switch dialog: a name, a selection mark and a line under it.
 */
public class OrgSwitchDialogItemView extends LinearLayout {

    private final TextView mTvName;
    private final ImageView mIvSelect;
    private final View mLine;

    public OrgSwitchDialogItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.list_item_padding);
        row.setPadding(padding, padding, padding, padding);
        mTvName = new TextView(context);
        mTvName.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text));
        // Width 0 with weight 1 lets the name take all the space the image leaves, which keeps the
        // image at the row's end.
        row.addView(mTvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIvSelect = new ImageView(context);
        row.addView(mIvSelect);
        addView(row);
        mLine = new View(context);
        mLine.setBackgroundColor(ContextCompat.getColor(context, R.color.skin_secondary_text));
        // This height is 1 pixel, not 1 dp, so the line looks thinner on dense screens.
        addView(mLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setOrgName(String name) {
        mTvName.setText(name);
    }

    public void setSelectImg(int resId) {
        mIvSelect.setImageResource(resId);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. INVISIBLE keeps the image's space, so names stay the
     * same width across rows.
     */
    public void setSelectVisible(int visibility) {
        mIvSelect.setVisibility(visibility);
    }

    public void hideLine() {
        mLine.setVisibility(GONE);
    }
}
