package com.velbevan.workplus.ui.component.recyclerview;

import java.util.List;

/**
 * The list adapter of the workplus screens, the same as the app's own.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<T, K> {

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }
}
