package com.selnotro.atwork.component.seekbar.sliding;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A round thumb on the sliding bar, at x on the bar's line.
 */
class SlidingThumb {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mRadius;

    private float mX;

    SlidingThumb(float radius, int color) {
        mRadius = radius;
        mPaint.setColor(color);
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    void draw(Canvas canvas, float y) {
        canvas.drawCircle(mX, y, mRadius, mPaint);
    }
}
