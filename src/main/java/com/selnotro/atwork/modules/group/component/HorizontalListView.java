/*
 * Wraps a horizontal LinearLayout in a HorizontalScrollView and fills it with one view per adapter
 * item. It listens to the adapter through a DataSetObserver and rebuilds every item view on any
 * change, recycling none, which keeps the cost in proportion to the list length. Clicks on item
 * views go to the AdapterView-style listener with the item's position and id.
 */
package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows an adapter's items in one row that scrolls sideways; item clicks are reported like an
 * AdapterView's (without the parent).
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mItemsLayout;

    private ListAdapter mAdapter;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * A change and an invalidation both rebuild the whole row.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshItems();
        }

        @Override
        public void onInvalidated() {
            refreshItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemsLayout);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, so the old adapter's changes no longer rebuild
        // this row.
        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // adapter must not be null; it is registered at once and the row is built straight away.
        mAdapter.registerDataSetObserver(mDataSetObserver);
        refreshItems();
    }

    /**
     * Can be set before or after the adapter, since each click reads this field when it happens.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Scrolls to the end of the row.
     */
    public void setLastSection() {
        // Posted so the scroll runs after the pending layout, when newly added items already have
        // their width.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void refreshItems() {
        mItemsLayout.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Captured per item, so each click reports its own position rather than the loop's
            // last value.
            final int position = i;
            View itemView = mAdapter.getView(position, null, mItemsLayout);
            itemView.setOnClickListener(v -> {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                }
            });
            mItemsLayout.addView(itemView);
        }
    }
}
