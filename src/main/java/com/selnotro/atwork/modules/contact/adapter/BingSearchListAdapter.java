/*
 * Shows a mixed search-result list in a RecyclerView and picks one of three row kinds for each
 * ShowListItem from its runtime class: section titles, "more" rows and ordinary result rows.
 * getItemViewType picks the kind, onCreateViewHolder builds the matching custom view and holder,
 * and onBindViewHolder casts both item and holder back by the same type code, so these three
 * methods must stay in step. Clicks on "more" rows and ordinary rows go to one listener with the
 * position and the item, and title rows get no click handler. The key set by setKey is passed to
 * each ordinary row when it is bound.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.SearchMoreView;
import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

import java.util.List;

public class BingSearchListAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Held by reference, not copied; refreshData swaps it and the click lambdas read it at click
     * time, so a click resolves against the current list.
     */
    private List<ShowListItem> mSearchItemList;

    private OnMainHandleClickListener mOnMainHandleClickListener;

    /**
     * Search key handed to each ordinary row in refreshView; it is null until setKey is called.
     */
    private String mKey;

    private SearchAction mSearchAction = SearchAction.DEFAULT;

    private boolean robotShow;

    public BingSearchListAdapter(Context context, List<ShowListItem> searchItemList, boolean robotShow) {
        mContext = context;
        mSearchItemList = searchItemList;
        this.robotShow = robotShow;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is returned by getItemViewType only for SearchTextTitleItem; title rows get no
        // click listener.
        if (0 == viewType) {
            TitleItemView titleItemView = new TitleItemView(mContext);
            return new TextTitleViewHolder(titleItemView);
        }


        if (3 == viewType) {
            SearchMoreView moreView = new SearchMoreView(mContext);

            MoreViewHolder holder = new MoreViewHolder(moreView);
            moreView.setOnClickListener((view) -> {
                if (null != mOnMainHandleClickListener) {
                    // The position is read from the holder at click time rather than captured at
                    // creation, because holders are recycled across positions; a NO_POSITION
                    // result, for example during a pending layout after a data change, drops the
                    // click.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnMainHandleClickListener.onItemClick(position ,mSearchItemList.get(position));
                }
            });

            return holder;
        }

        // Any type other than 0 or 3, in practice 1, falls through to an ordinary result row.
        BingSearchListItemView searchListItemView = new BingSearchListItemView(mContext);
        CommonItemViewHolder itemViewHolder = new CommonItemViewHolder(searchListItemView);

        searchListItemView.setOnClickListener((view) -> {
            if (null != mOnMainHandleClickListener) {
                int position = itemViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnMainHandleClickListener.onItemClick(position, mSearchItemList.get(position));
            }
        });

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        ShowListItem item = mSearchItemList.get(position);

        // Both casts rely on getItemViewType, which returns 0 only for a SearchTextTitleItem, and
        // on onCreateViewHolder building a TextTitleViewHolder for that type.
        if (0 == type) {
            SearchTextTitleItem titleItem = (SearchTextTitleItem) item;
            TextTitleViewHolder titleHolder = (TextTitleViewHolder) holder;

            titleHolder.mTitleItemView.setTitle(item.getTitle());

            // Both branches apply the white style; only the alignment depends on the item's center
            // flag.
            if(titleItem.center){
                titleHolder.mTitleItemView.center();
                titleHolder.mTitleItemView.white();
            }else {
                titleHolder.mTitleItemView.left();
                titleHolder.mTitleItemView.white();
            }


            return;
        }

        if (3 == type) {
            SearchMoreItem moreItem = (SearchMoreItem) item;
            MoreViewHolder moreHolder = (MoreViewHolder) holder;
            moreHolder.moreView.setTitle(moreItem.getTitle());

            return;
        }

        CommonItemViewHolder itemViewHolder = (CommonItemViewHolder) holder;
        // Every item that is neither a title nor a more item is rendered here with the current key
        // and a fixed true flag.
        itemViewHolder.mSearchListItemView.refreshView(item, mKey, true);
    }

    @Override
    public int getItemCount() {
        return mSearchItemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        ShowListItem item = mSearchItemList.get(position);
        if (item instanceof SearchTextTitleItem) {
            return 0;
        }

        if (item instanceof SearchMoreItem) {
            return 3;
        }
        return 1;

    }

    public void refreshData(List<ShowListItem> searchItemList) {
        // Replaces the list reference and rebinds all rows through notifyDataSetChanged.
        mSearchItemList = searchItemList;

        notifyDataSetChanged();
    }

    public void setOnMainHandleClickListener(OnMainHandleClickListener onMainHandleClickListener) {
        mOnMainHandleClickListener = onMainHandleClickListener;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public static class TextTitleViewHolder extends RecyclerView.ViewHolder {

        public TitleItemView mTitleItemView;

        public TextTitleViewHolder(View itemView) {
            super(itemView);
            mTitleItemView = (TitleItemView) itemView;
        }
    }

    public static class CommonItemViewHolder extends RecyclerView.ViewHolder {

        public BingSearchListItemView mSearchListItemView;

        public CommonItemViewHolder(View itemView) {
            super(itemView);
            mSearchListItemView = (BingSearchListItemView) itemView;
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        public SearchMoreView moreView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreView = (SearchMoreView) itemView;
        }
    }

    public interface OnMainHandleClickListener {
        void onItemClick(int position, ShowListItem item);
    }

}
