/*
 * Stacks an icon and a small red circle in one frame so the circle can flag unread content on the
 * icon. The icon fills the frame and is scaled to fit; the dot sits at the top end corner, hidden
 * until showDot and hidden again by hideUnread.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

/**
 * An icon with a red dot at its top right corner that marks something unread.
 */
public class UnreadImageView extends FrameLayout {

    private final ImageView mIvIcon;
    private final View mVDot;

    public UnreadImageView(Context context) {
        this(context, null);
    }

    public UnreadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIvIcon = new ImageView(context);
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIvIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        mVDot = new View(context);
        mVDot.setBackground(dot);
        int dotSize = DensityUtil.dip2px(8);
        // Added after the icon, so it draws on top of it; since the icon fills the frame, the dot
        // overlaps the icon's corner rather than sitting beside it.
        addView(mVDot, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        mVDot.setVisibility(GONE);
    }

    public void setIcon(int resId) {
        mIvIcon.setImageResource(resId);
    }

    /** width and height in dp */
    public void setIconSize(int width, int height) {
        // Reuses the layout params set in the constructor, so the centered gravity is kept; the dp
        // sizes are turned into pixels first.
        LayoutParams layoutParams = (LayoutParams) mIvIcon.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(width);
        layoutParams.height = DensityUtil.dip2px(height);
        mIvIcon.setLayoutParams(layoutParams);
    }

    public void showDot() {
        mVDot.setVisibility(VISIBLE);
    }

    public void hideUnread() {
        mVDot.setVisibility(GONE);
    }
}
