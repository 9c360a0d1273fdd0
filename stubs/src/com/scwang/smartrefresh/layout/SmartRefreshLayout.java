package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in of the SmartRefreshLayout library (not served): holds one scrolling view, and a pull
 * down while that view is at its top asks the listener to refresh, once until finishRefresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mOnRefreshListener;

    private boolean mRefreshing;

    private float mDownY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> mRefreshing = false, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            mDownY = event.getY();
        } else if (MotionEvent.ACTION_MOVE == event.getAction() && event.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && 0 < getChildCount() && !getChildAt(0).canScrollVertically(-1) && !mRefreshing && null != mOnRefreshListener) {
            mRefreshing = true;
            mOnRefreshListener.onRefresh(this);
        }
        return super.onInterceptTouchEvent(event);
    }
}
