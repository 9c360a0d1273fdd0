// Stand-in for the flowlayout library (com.zhy:flowlayout-lib, not served): a flow of tags from a TagAdapter, each tappable.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        refresh();
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    void refresh() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            // This only reports the click, whereas the library's TagFlowLayout also toggles the
            // tag's selected state, which this stub never tracks.
            view.setOnClickListener(v -> {
                if (null != mOnTagClickListener) {
                    mOnTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(view);
        }
    }
}
