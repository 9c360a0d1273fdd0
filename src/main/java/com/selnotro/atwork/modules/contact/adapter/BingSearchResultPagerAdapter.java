/*
 * Backs a ViewPager of search-result tabs, one page per SearchContent, and each page is a vertical
 * RecyclerView driven by a BingSearchListAdapter. initResultData fixes the tab order in
 * mSearchContentList and creates an empty result list per content in mSearchResultMap.
 * refreshResultData then fills those lists in place, and the clear methods empty them and redraw.
 * The SEARCH_ALL tab does not show its own map entry but a combined list built from the sender
 * results and the message results, each section under a title row and followed by a "more" row
 * that jumps to the full tab. A row click either switches tab, opens the message list for a sender
 * result, or goes to SearchHelper.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.bing.activity.BingMessageListActivity;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.search.listener.OnScrollListViewListener;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BingSearchResultPagerAdapter extends PagerAdapter {


    private Activity mContext;
    /**
     * Tab order: page positions index into this list, and getSearchResultList, getPageTitle and
     * the "more" click handler all rely on it.
     */
    protected List<SearchContent> mSearchContentList = new ArrayList<>();
    private List<BingWithContactSearch> bingWithContacts = new ArrayList<>();
    private List<SearchBingItem> bingSearchItem = new ArrayList<>();
    private List<SearchBingItem> bingSearchByFromItem = new ArrayList<>();
    /**
     * Holds one result list per distinct content; getCount uses its size, so it equals the number
     * of tabs as long as initResultData receives no duplicate contents.
     */
    protected LinkedHashMap<SearchContent, SearchShowItemList<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();

    private OnScrollListViewListener mOnScrollListViewListener;
    private OnMoreItemClickListener mOnMoreItemClickListener;
    private String mKey;


    private SearchAction mSearchAction = SearchAction.DEFAULT;
    private SelectToHandleAction mSelectToHandleAction;

    public BingSearchResultPagerAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Call this before refreshResultData or either clear method, which look up the lists created
     * here. Passing {SEARCH_CONTACT_WITH_BING, SEARCH_BING} gives three tabs with SEARCH_ALL at
     * position 0, while passing a single content gives one tab and no SEARCH_ALL.
     */
    public void initResultData(SearchContent[] searchContents) {
        //全部只在含有多个类型时显示
        if (1 != searchContents.length) {
            mSearchContentList.add(SearchContent.SEARCH_ALL);
            mSearchResultMap.put(SearchContent.SEARCH_ALL, new SearchShowItemList<>());
        }
        for (SearchContent content : searchContents) {
            mSearchContentList.add(content);
            mSearchResultMap.put(content, new SearchShowItemList<>());
        }


    }

    public void clearTargetData(SearchContent searchContent) {
        // A content not registered by initResultData has no map entry, so get returns null and
        // clear throws a NullPointerException.
        mSearchResultMap.get(searchContent).clear();

        notifyDataSetChanged();
    }

    public void clearData() {
        for (List<ShowListItem> itemList : mSearchResultMap.values()) {
            itemList.clear();
        }

        notifyDataSetChanged();
    }


    /**
     * Copies into the existing list rather than replacing it, so a single-content page adapter
     * holding this list by reference sees the new rows; no notify call happens here, so callers
     * have to redraw the pager themselves.
     */
    public void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> list) {
        List<ShowListItem> resultList = mSearchResultMap.get(searchContent);
        resultList.clear();
        resultList.addAll(list);
    }

    public void addContactWithBingItems( List<BingWithContactSearch> bingWithContactSearches) {
        bingWithContacts.clear();
        bingWithContacts.addAll(bingWithContactSearches);
    }

    public void addBingItems(List<SearchBingItem> bingSearchItem) {
        this.bingSearchItem.clear();
        this.bingSearchItem.addAll(bingSearchItem);
    }

    public void setBingReplyByFromItems(BingWithContactSearch bingWithContactSearch, List<SearchBingItem> bingReplyItems) {
        bingSearchByFromItem.clear();
        this.bingSearchByFromItem.addAll(bingReplyItems);
    }

    public void setMoreItemClickListener(OnMoreItemClickListener moreItemClickListener) {
        mOnMoreItemClickListener = moreItemClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added by hand, because instantiateItem must attach
        // the page view to the container itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pager_search_result, null);
        if (view.getParent() == null) {
            container.addView(view);
        }

        RecyclerView rv_item_pager_search_result = view.findViewById(R.id.rv_item_pager_search_result);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);

        // A single-content tab gets the map's own list, but SEARCH_ALL gets a freshly built
        // combined list, which changes only when the page is recreated.
        BingSearchListAdapter adapter = new BingSearchListAdapter(mContext, getSearchResultList(position),false);

        adapter.setKey(mKey);
        adapter.setSearchAction(mSearchAction);
        adapter.setOnMainHandleClickListener((mPosition, item) -> {
            if (item instanceof SearchMoreItem) {
                SearchMoreItem moreItem = (SearchMoreItem) item;

                // Finds the tab index of the content that the "more" row belongs to and asks the
                // listener to switch there; with tabs {SEARCH_ALL, SEARCH_CONTACT_WITH_BING,
                // SEARCH_BING}, a more row for SEARCH_BING reports index 2.
                int loop = 0;
                for(SearchContent content : mSearchContentList) {
                    if (content.equals(moreItem.searchContent)) {
                        mOnMoreItemClickListener.moreItemClickContent(loop);
                    }
                    loop += 1;
                }
                return;
            }

            if (mContext != null) {
                // Sender results open the message list for that sender with the current key; every
                // other item goes to the shared search-result click handling.
                if (item instanceof BingWithContactSearch){
                    BingWithContactSearch bingWithContactSearch = (BingWithContactSearch) item;
                    Intent bingListIntent = BingMessageListActivity.Companion.getIntent(mContext, bingWithContactSearch,mKey);
                    mContext.startActivity(bingListIntent);
                }else {
                    SearchHelper.handleSearchResultCommonClick(mContext, mKey, item, mSearchAction, mSelectToHandleAction);
                }

            }
        });

        rv_item_pager_search_result.setLayoutManager(layoutManager);
        rv_item_pager_search_result.setAdapter(adapter);
        // Any touch on the list is reported to the listener as a scroll; returning false leaves
        // the touch for the RecyclerView to handle normally.
        rv_item_pager_search_result.setOnTouchListener((v, event) -> {
            if (null != mOnScrollListViewListener) {
                mOnScrollListViewListener.onScroll();
            }

            return false;
        });

        return view;
    }

    @Override
    public int getCount() {
        return mSearchResultMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {  // pages are always recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal errors are printed and swallowed, so tearing down a page cannot crash the pager.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is looked up by position in mSearchContentList, so a position past its size
        // throws.
        return SearchHelper.getSearchContentTip(mSearchContentList.get(position));
    }


    public List<ShowListItem> getSearchResultList(int position) {
        SearchContent searchContent = mSearchContentList.get(position);
        if (SearchContent.SEARCH_ALL == searchContent) {
            return getAllSearchResultList();
        }

        return mSearchResultMap.get(searchContent);
    }


    public void setKey(String key) {
        mKey = key;
    }


    /**
     * Builds a custom tab view showing the page title in the skin's primary text color; the layout
     * is inflated without a parent.
     */
    public View getTabView(Context context,int index){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.custom_tab,null);
        TextView textView = root.findViewById(R.id.tv_custom);
        textView.setText(getPageTitle(index));
        textView.setTextColor(SkinThemeResource.getColor(context,R.color.skin_primary_text));
        return root;
    }

    /**
     * Sections with no results are left out entirely. With five sender results and two message
     * results, the list holds a sender title row, the sender threshold list and a "more sender"
     * row, then a message title row and the message threshold list, with no more row because two
     * is not above three.
     */
    public List<ShowListItem> getAllSearchResultList() {
        List<ShowListItem> allResultList = new ArrayList<>();

        SearchShowItemList<ShowListItem> bingWithContactSearchItems  = mSearchResultMap.get(SearchContent.SEARCH_CONTACT_WITH_BING);

        if (!ListUtil.isEmpty(bingWithContactSearchItems)) {
            allResultList.add(getSenderItem());

            allResultList.addAll(bingWithContactSearchItems.getThresholdList());

            if (bingWithContactSearchItems.size() > 3) {
                allResultList.add(getMoreTipItem(mContext.getResources().getString(R.string.more_sender),SearchContent.SEARCH_CONTACT_WITH_BING));
            }
        }

        SearchShowItemList<ShowListItem> searchBingItemList  = mSearchResultMap.get(SearchContent.SEARCH_BING);

        if (!ListUtil.isEmpty(searchBingItemList)) {
            allResultList.add(getBingItem());

            allResultList.addAll(searchBingItemList.getThresholdList());

            if (searchBingItemList.size() > 3) {
                allResultList.add(getMoreTipItem(mContext.getResources().getString(R.string.more_binging_msg),SearchContent.SEARCH_BING));
            }
        }



        return allResultList;


    }

    public void setOnScrollListViewListener(OnScrollListViewListener onScrollListViewListener) {
        mOnScrollListViewListener = onScrollListViewListener;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public void setSelectToHandleAction(SelectToHandleAction selectToHandleAction) {
        mSelectToHandleAction = selectToHandleAction;
    }

    /**
     * Returns the live list from the map, or null for an unregistered content; for SEARCH_ALL this
     * is its empty map entry, not the combined list.
     */
    public List<ShowListItem> getResultMap(SearchContent searchContent) {
        return mSearchResultMap.get(searchContent);
    }

    /**
     * The more row carries its content so that the page click handler can find the tab to switch
     * to.
     */
    public SearchMoreItem getMoreTipItem( String moreTipStr,SearchContent searchContent) {


        return new SearchMoreItem(moreTipStr,searchContent);
    }

    public SearchTextTitleItem getBingItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_bing));
    }

    public SearchTextTitleItem getSenderItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.sender));
    }

    public interface OnMoreItemClickListener {
        void moreItemClickContent(int position);
    }
}
