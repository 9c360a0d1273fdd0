/*
 * Draws one ring that grows and fades, restarting each period, while running. start records the
 * uptime clock as the origin, and every onDraw derives the ring's place in the current period from
 * it, then asks for the next frame; stop clears the origin so nothing is drawn.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow from the initial to the max radius and fade, one every speed ms, while started.
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mInitialRadius;
    private float mMaxRadius;
    private int mAlpha = 255;
    private long mSpeed = 1000;
    /**
     * -1 marks stopped; isRunning and onDraw test for it.
     */
    private long mStartTime = -1;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialRadius(int radius) {
        mInitialRadius = radius;
    }

    public void setMaxRadius(int radius) {
        mMaxRadius = radius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        mStartTime = -1;
        invalidate();
    }

    public boolean isRunning() {
        return -1 != mStartTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        // Position in the current period, from 0 up to below 1: with speed 1000, 2500 ms after
        // start gives 500 % 1000 / 1000 = 0.5, so the radius is halfway to max and alpha is half
        // of mAlpha.
        float fraction = ((SystemClock.uptimeMillis() - mStartTime) % mSpeed) / (float) mSpeed;
        mPaint.setAlpha((int) (mAlpha * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mInitialRadius + (mMaxRadius - mInitialRadius) * fraction, mPaint);
        postInvalidateOnAnimation();
    }
}
