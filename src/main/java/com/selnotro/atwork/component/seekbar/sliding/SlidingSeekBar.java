/*
 * Draws a 5-tick bar with two round thumbs and moves the nearer thumb with the finger. The bar is
 * built in onSizeChanged from the view width, so indices from setThumbIndices become positions
 * only once a bar exists; before that, drawing and touches do nothing. On release the pressed
 * thumb snaps to its nearest tick, both indices are stored and the listener is told.
 */
package com.selnotro.atwork.component.seekbar.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selnotro.atwork.component.seekbar.BaseSeekBar;
import com.selnotro.atwork.component.seekbar.sliding.listener.OnRangeBarChangeListener;

/**
 * A bar of ticks with a left and a right thumb; a thumb let go snaps to the nearest tick and the
 * listener hears the new ticks.
 */
public class SlidingSeekBar extends BaseSeekBar {

    /**
     * Ticks are indices 0 to 4; placeThumbs spaces them by the bar width divided by 4.
     */
    private static final int TICK_COUNT = 5;

    private final SlidingThumb mLeftThumb;

    private final SlidingThumb mRightThumb;

    private SlidingBar mBar;

    private SlidingThumb mPressedThumb;

    private int mLeftIndex;

    private int mRightIndex;

    private OnRangeBarChangeListener mOnRangeBarChangeListener;

    public SlidingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftThumb = new SlidingThumb(SlidingBar.dp2px(context, 12), Color.DKGRAY);
        mRightThumb = new SlidingThumb(SlidingBar.dp2px(context, 12), Color.DKGRAY);
    }

    public void setThumbIndices(int leftIndex, int rightIndex) {
        mLeftIndex = leftIndex;
        mRightIndex = rightIndex;
        placeThumbs();
        invalidate();
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener onRangeBarChangeListener) {
        mOnRangeBarChangeListener = onRangeBarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 48 dp whatever the parent asks; width follows the measure spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), SlidingBar.dp2px(getContext(), 48));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = SlidingBar.dp2px(getContext(), 16);
        // The bar spans the width less 16 dp on each side and lies at half height, the same y at
        // which the thumbs are drawn.
        mBar = new SlidingBar(getContext(), margin, h / 2f, w - 2 * margin, TICK_COUNT, 10, 2, Color.GRAY);
        mBar.setTimerSeekBar(this);
        placeThumbs();
    }

    private void placeThumbs() {
        if (null == mBar) {
            return;
        }
        // With a bar from x=32 to x=672 the spacing is 160, so index 2 is placed at 352.
        float tickDistance = (mBar.getRightX() - mBar.getLeftX()) / (TICK_COUNT - 1);
        mLeftThumb.setX(mBar.getLeftX() + mLeftIndex * tickDistance);
        mRightThumb.setX(mBar.getLeftX() + mRightIndex * tickDistance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mBar) {
            return;
        }
        mBar.draw(canvas);
        mLeftThumb.draw(canvas, getHeight() / 2f);
        mRightThumb.draw(canvas, getHeight() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == mBar) {
            return false;
        }
        // Clamps the touch to the bar ends so a thumb cannot be dragged past them.
        float x = Math.max(mBar.getLeftX(), Math.min(mBar.getRightX(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb, so when both sit on one tick a press picks the left
                // one.
                mPressedThumb = Math.abs(x - mLeftThumb.getX()) <= Math.abs(x - mRightThumb.getX()) ? mLeftThumb : mRightThumb;
                mPressedThumb.setX(x);
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != mPressedThumb) {
                    mPressedThumb.setX(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != mPressedThumb) {
                    mPressedThumb.setX(x);
                    int index = mBar.getNearestTickIndex(mPressedThumb);
                    boolean left = mPressedThumb == mLeftThumb;
                    mPressedThumb = null;
                    // Snapping rewrites both indices and recomputes both thumb x values, so the
                    // released thumb jumps onto its tick.
                    setThumbIndices(left ? index : mLeftIndex, left ? mRightIndex : index);
                    if (null != mOnRangeBarChangeListener) {
                        // The listener gets the moved thumb's tick first and the other thumb's
                        // tick second, whichever side moved.
                        mOnRangeBarChangeListener.onIndexChangeListener(this, index, left ? mRightIndex : mLeftIndex);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
