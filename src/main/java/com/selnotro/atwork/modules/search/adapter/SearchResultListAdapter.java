/*
 * Binds a list of ShowListItem results to rows, each a bare TextView built in code with the
 * list-item padding on all four sides and the primary text colour, showing the item's localised
 * title. The list is held as given, not copied, so the count and rows follow whatever the caller
 * puts in it, and the caller must notify the adapter after changing it. A tap goes to the click
 * listener, if one is set, with the row's current position and the item bound to that row.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.search.model.SearchAction;

import java.util.List;

/**
 * One row per search result, showing its title; a tap hands the result to the main handle listener.
 */
public class SearchResultListAdapter extends RecyclerView.Adapter<SearchResultListAdapter.ResultViewHolder> {

    public interface OnMainHandleClickListener {
        void onClick(int position, ShowListItem showListItem);
    }

    private final Context mContext;
    private final List<ShowListItem> mResultList;
    private final boolean mRobotShow;
    private String mKey;
    private SearchAction mSearchAction = SearchAction.DEFAULT;
    private OnMainHandleClickListener mOnMainHandleClickListener;

    public SearchResultListAdapter(Context context, List<ShowListItem> resultList, boolean robotShow) {
        mContext = context;
        mResultList = resultList;
        mRobotShow = robotShow;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public void setOnMainHandleClickListener(OnMainHandleClickListener listener) {
        mOnMainHandleClickListener = listener;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.list_item_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.skin_primary_text));
        return new ResultViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        ShowListItem item = mResultList.get(position);
        holder.mTitleView.setText(item.getTitleI18n(mContext));
        // The listener is looked up when the tap happens, not at bind time, so one set after the
        // rows are bound still gets the taps. Each bind replaces the previous handler, so a
        // recycled row reports its new item.
        holder.mTitleView.setOnClickListener(v -> {
            if (null != mOnMainHandleClickListener) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // the row is being removed, whereas the item is the one captured at bind.
                mOnMainHandleClickListener.onClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultList.size();
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleView;

        ResultViewHolder(TextView itemView) {
            super(itemView);
            mTitleView = itemView;
        }
    }
}
