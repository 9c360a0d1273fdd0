// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): pulling its content down from the top, past a threshold, asks the listener for a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

    private void refresh() {
        if (!mRefreshing && null != mOnRefreshListener) {
            mRefreshing = true;
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    private View content() {
        return 0 == getChildCount() ? null : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            mDownY = event.getY();
            return false;
        }
        View content = content();
        return MotionEvent.ACTION_MOVE == event.getActionMasked() && null != content && !content.canScrollVertically(-1)
                && event.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        float pulled = Math.max(0, event.getY() - mDownY);
        if (MotionEvent.ACTION_MOVE == event.getActionMasked() && null != content) {
            content.setTranslationY(pulled / 2);
        } else if (MotionEvent.ACTION_UP == event.getActionMasked() || MotionEvent.ACTION_CANCEL == event.getActionMasked()) {
            if (null != content) {
                // On release the content springs straight back and no header is shown while
                // refreshing, whereas SmartRefreshLayout holds the content down under its refresh
                // header until finishRefresh is called.
                content.setTranslationY(0);
            }
            if (MotionEvent.ACTION_UP == event.getActionMasked() && pulled / 2 > 64 * getResources().getDisplayMetrics().density) {
                refresh();
            }
        }
        return true;
    }
}
