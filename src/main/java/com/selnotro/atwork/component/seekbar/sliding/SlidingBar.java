/*
 * Draws the horizontal track of a sliding seek bar with its tick marks, and snaps a thumb's x
 * position to the nearest tick. Geometry is fixed at construction except the tick count, whose
 * spacing setTickCount recomputes. drawTicks reads the left and right indices of the
 * SlidingSeekBar passed to setTimerSeekBar, so that must be set before draw; ticks strictly
 * between those indices are painted black.
 */
package com.selnotro.atwork.component.seekbar.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 所有滑动条上除thumb之外的东西都由一个SlidingBar对象管理。
 * 包括滑动条主线和刻度线。
 */
class SlidingBar {

    private static final float DEFAULT_BAR_RADIUS = 5f;

    private final Paint mPaint;

    private final float mY;
    private final float mTickStartY;
    private final float mTickEndY;

    private final float mLeftX;
    private final float mRightX;

    private final int mBarColor;

    private int mNumSegments;
    private float mTickDistance;
    private final float mTickHeight;

    private float mRadius;

    SlidingBar(Context ctx, float xLeft, float y, float length, int numTicks,
               float tickHeightDP, float barWeightDP, int barColor) {

        mLeftX = xLeft;
        mRightX = xLeft + length;

        mY = y;

        mNumSegments = numTicks - 1;
        // Example: length 300 with 4 ticks gives 3 segments spaced 100 apart.
        mTickDistance = length / mNumSegments;

        mTickHeight = dp2px(ctx, tickHeightDP);

        // Screen y grows downward, so each tick runs from half its height above the bar down to
        // the bar line.
        mTickStartY = y - mTickHeight / 2f;
        mTickEndY = y;

        mPaint = new Paint();
        mPaint.setColor(barColor);
        mPaint.setStrokeWidth(dp2px(ctx, barWeightDP));
        mPaint.setAntiAlias(true);
        mBarColor = barColor;
        mRadius = dp2px(ctx,DEFAULT_BAR_RADIUS);

    }

    void draw(Canvas canvas) {
        mPaint.setColor(mBarColor);
        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        drawTicks(canvas);

    }


    float getLeftX() {
        return mLeftX;
    }

    float getRightX() {
        return mRightX;
    }

    /**
     * 获取距离thumb最近的刻度的坐标值
     *
     * @param thumb thumb实例
     * @return 最近刻度的坐标值
     */
    float getNearestTickCoordinate(SlidingThumb thumb) {
        return mLeftX + getNearestTickIndex(thumb) * mTickDistance;
    }

    /**
     * 获取距离thumb最近的刻度的索引
     *
     * @param thumb SlidingThumb对象
     * @return 刻度索引
     */
    int getNearestTickIndex(SlidingThumb thumb) {
        // Adding half a spacing before the int truncation rounds to the nearest tick: with left 0
        // and spacing 100, x 149 gives index 1 and x 150 gives 2.
        return (int) ((thumb.getX() - mLeftX + mTickDistance / 2) / mTickDistance);
    }

    void setTickCount(int tickCount) {
        mNumSegments = tickCount - 1;
        mTickDistance =  (mRightX -mLeftX ) / mNumSegments;
    }


    private void drawTicks(Canvas canvas) {
        // Index 0 becomes a circle and the final tick is drawn separately at mRightX, in whatever
        // color the last iteration left on the paint.
        for (int i = 0; i < mNumSegments; i++) {
            float x = i * mTickDistance + mLeftX;
            if (i > timerSeekBar.getLeftIndex() && i < timerSeekBar.getRightIndex()) {
                mPaint.setColor(Color.BLACK);
            } else {
                mPaint.setColor(mBarColor);
            }
            if (i == 0) {
                // This y expression works out to mY, centring the end circle on the bar line.
                canvas.drawCircle(x, ((mTickStartY + (mY + mTickHeight / 2f)) / 2) , mRadius, mPaint);
            } else {
                canvas.drawLine(x, mTickStartY, x, mTickEndY, mPaint);
            }
        }
        canvas.drawCircle(mRightX, ((mTickStartY + (mY + mTickHeight / 2f)) / 2), mRadius, mPaint);
    }

    private SlidingSeekBar timerSeekBar;

    public void setTimerSeekBar(SlidingSeekBar timerSeekBar) {
        this.timerSeekBar = timerSeekBar;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values, e.g. 5dp at density 2.75 gives
        // 14px.
        return (int) (dpVal * scale + 0.5f);
    }
}
