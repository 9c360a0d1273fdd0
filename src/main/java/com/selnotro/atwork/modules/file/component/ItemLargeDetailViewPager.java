/*
 * A ViewPager whose page listener also learns which page was left: setOnPageChangeListener wraps
 * the caller's listener in a standard one that remembers the last selected page.
 */
package com.selnotro.atwork.modules.file.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a large-image viewer; its page listener is told the page left as well as the one selected.
 */
public class ItemLargeDetailViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int pos, int pre);

        void onPageScrollStateChanged(int state);
    }

    public ItemLargeDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Each call adds another wrapper, and earlier ones stay registered.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts as the page that is current when the listener is set. From page 0, selecting
            // page 1 reports (1, 0), then selecting page 2 reports (2, 1).
            private int mPre = getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = mPre;
                mPre = position;
                listener.onPageSelected(position, pre);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
