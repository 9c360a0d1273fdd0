// Stand-in for the flowlayout library (com.zhy:flowlayout-lib, not served): the tags a TagFlowLayout shows.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = null == datas ? new ArrayList<>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** Redraws every tag of the layout showing this adapter. */
    public void notifyDataChanged() {
        if (null != mLayout) {
            mLayout.refresh();
        }
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
