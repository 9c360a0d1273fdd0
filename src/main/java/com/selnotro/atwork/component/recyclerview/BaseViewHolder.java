/*
 * A ViewHolder whose getRealPosition turns the adapter position into an index in a
 * BaseQuickAdapter's data list by subtracting its header row count.
 */
package com.selnotro.atwork.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * 当前在数据列表中的位置
     */
    public int getRealPosition() {
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getBindingAdapter();
        // NO_POSITION stays unshifted; for other adapters the position is returned as is.
        if (adapter instanceof BaseQuickAdapter && RecyclerView.NO_POSITION != getAdapterPosition()) {
            return getAdapterPosition() - ((BaseQuickAdapter<?, ?>) adapter).getHeaderLayoutCount();
        }
        return getAdapterPosition();
    }
}
