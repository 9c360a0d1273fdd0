/*
 * Backs a ViewPager of search results with one page per search category, where each page is a
 * vertical RecyclerView of that category's items or an empty-state image and text. initResultData
 * or addResultData register categories in mSearchContentList, which sets page order, and in
 * mSearchResultMap, which holds each category's items. refreshResultData then fills a list, and
 * notifyDataSetChanged rebuilds every page because getItemPosition reports all pages as gone. The
 * key, search action, selection handler and search type set before a page is built go to its list
 * adapter and click handler. getAllSearchResultList flattens several categories into one titled
 * list.
 */
package com.selnotro.atwork.modules.robot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.robot.route.SendEmailRouteAction;
import com.selnotro.atwork.modules.search.adapter.SearchResultListAdapter;
import com.selnotro.atwork.modules.search.listener.OnScrollListViewListener;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RobotSearchResultPagerAdapter extends PagerAdapter {

    /**
     * One result list per registered category; its size is the page count. clearData and
     * refreshResultData empty and refill the same list instances rather than replacing them.
     */
    protected LinkedHashMap<SearchContent, List<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();

    /**
     * Page order, where position n shows the category at index n; addResultData puts SEARCH_USER
     * at the front, so this order can differ from the map's insertion order.
     */
    protected List<SearchContent> mSearchContentList = new ArrayList<>();

    private Context mContext;
    private String mKey;
    private SearchAction mSearchAction = SearchAction.DEFAULT;
    private OnScrollListViewListener mOnScrollListViewListener;
    private SelectToHandleAction mSelectToHandleAction;
    /**
     * When false, initResultData adds a leading SEARCH_ALL page; the flag is also passed to each
     * page's SearchResultListAdapter.
     */
    private boolean robotShow = false;
    /**
     * Compared with EMAIL_SEARCH when pages are built and clicked; the default 0 selects the
     * common click handling.
     */
    private int type=0;

    /**
     * robot控制状态
     */
    public RobotSearchResultPagerAdapter(Context context, boolean robotShow) {
        mContext = context;
        this.robotShow = robotShow;
    }

    /**
     * Appends to both collections without clearing them first and without notifying the pager.
     * Example: robotShow false with {SEARCH_USER, SEARCH_APP} gives pages SEARCH_ALL, SEARCH_USER,
     * SEARCH_APP, each with an empty list.
     */
    public void initResultData(SearchContent[] searchContents) {
        if (!robotShow) {
            mSearchContentList.add(SearchContent.SEARCH_ALL);
            mSearchResultMap.put(SearchContent.SEARCH_ALL, new ArrayList<>());
        }


        for (SearchContent searchContent : searchContents) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new ArrayList<>());
        }
    }

   /**
    * Value for searchType that routes clicks, and a page holding a single result, to the email
    * route.
    */
   public static final int EMAIL_SEARCH=1;
   public void searchType(int mType){
        type=mType;
    }

    /**
     * Registers a category only if it is absent, checked by reference identity; this does not
     * notify the pager.
     */
    public void addResultData(SearchContent searchContent) {
        boolean contains = false;
        for (SearchContent searchContentTemp : mSearchContentList) {
            if (searchContent == searchContentTemp) {
                contains = true;
            }
        }

        if (!contains) {
            // SEARCH_USER is inserted at index 0 so the user tab comes first; other categories are
            // appended.
            if (searchContent.equals(SearchContent.SEARCH_USER)) {
                mSearchContentList.add(0, searchContent);
            } else {
                mSearchContentList.add(searchContent);
            }
            mSearchResultMap.put(searchContent, new ArrayList<>());
        }

    }

    public void clearAll() {
        mSearchContentList.clear();
        mSearchResultMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes a registered category's page and list, then refreshes the pager; an unregistered
     * category changes nothing and triggers no refresh.
     */
    public void clearTargetData(SearchContent searchContent) {
        boolean contains = false;
        for (SearchContent searchContentTemp : mSearchContentList) {
            if (searchContentTemp == searchContent) {
                contains = true;
            }
        }

        if (contains) {
            mSearchContentList.remove(searchContent);
            mSearchResultMap.remove(searchContent);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties every list but keeps all categories, so the page count stays the same and each
     * rebuilt page shows the empty state.
     */
    public void clearData() {
        List<List<ShowListItem>> groupList = new ArrayList<>(mSearchResultMap.values());
        for (List<ShowListItem> itemList : groupList) {
            itemList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * The category must already be registered, otherwise get returns null and clear throws
     * NullPointerException. The items are copied into the existing list, so later changes to
     * contactList do not reach the pager.
     */
    public void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> contactList) {
        List<ShowListItem> resultList = mSearchResultMap.get(searchContent);
        resultList.clear();
        resultList.addAll(contactList);

        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so getParent is null and the view is added to the container
        // here; the returned view is also the key that isViewFromObject matches.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_pager_robot_search_result, null);
        if (itemView.getParent() == null) {
            container.addView(itemView);
        }

        RecyclerView rvSearchResult = (RecyclerView) itemView.findViewById(R.id.rv_item_pager_search_result);
        ImageView ivNullData = (ImageView) itemView.findViewById(R.id.ivNullData);
        TextView tvNullData = (TextView) itemView.findViewById(com.velbevan.szient.R.id.tvNullData);

        List<ShowListItem> resultList = getSearchResultList(position);
        // An empty category hides the list and shows the empty-state image and text instead.
        if (resultList.isEmpty()) {
            rvSearchResult.setVisibility(View.GONE);
            ivNullData.setVisibility(View.VISIBLE);
            tvNullData.setVisibility(View.VISIBLE);
        } else {
            rvSearchResult.setVisibility(View.VISIBLE);
            ivNullData.setVisibility(View.GONE);
            tvNullData.setVisibility(View.GONE);
            // In email mode, a page with exactly one result starts the email route for that item's
            // title as soon as the page is built. Pages are rebuilt on every notifyDataSetChanged,
            // so this runs again on each refresh while one result remains.
            if (type==EMAIL_SEARCH){
                if (resultList.size()==1){
                    SendEmailRouteAction sendEmailRouteAction=new SendEmailRouteAction(resultList.get(0).getTitle(), success -> {
                        // The callback reports false when the user has no email, and only that
                        // case shows a toast here.
                        if (!success){
                            Toast.makeText(mContext,"此用户无邮箱",Toast.LENGTH_SHORT).show();
                        }
                    });
                    sendEmailRouteAction.action((Activity) mContext);
                }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

            final SearchResultListAdapter searchResultListAdapter = new SearchResultListAdapter(mContext, resultList, robotShow);

            searchResultListAdapter.setKey(mKey);
            searchResultListAdapter.setSearchAction(mSearchAction);
            // Clicks act only when the context is an Activity. In email mode the route runs for
            // the clicked item and shows a toast for either outcome; otherwise SearchHelper
            // handles the click with the current key, action and selection handler.
            searchResultListAdapter.setOnMainHandleClickListener((position1, showListItem) -> {
                if (mContext instanceof Activity) {
                    if (type==EMAIL_SEARCH){
                            SendEmailRouteAction sendEmailRouteAction=new SendEmailRouteAction(showListItem.getTitle(), success -> {
                                if (!success){
                                    Toast.makeText(mContext,"此用户无邮箱",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext,"未开放此功能",Toast.LENGTH_SHORT).show();
                                }
                            });
                            sendEmailRouteAction.action((Activity) mContext);

                    }else {
                        SearchHelper.handleSearchResultCommonClick((Activity) mContext,  mKey, showListItem, mSearchAction, mSelectToHandleAction);
                    }
                }
            });

            rvSearchResult.setLayoutManager(linearLayoutManager);
            rvSearchResult.setAdapter(searchResultListAdapter);
            // Any touch on the list notifies the scroll listener if one is set; returning false
            // leaves the event to the RecyclerView for normal scrolling.
            rvSearchResult.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (null != mOnScrollListViewListener) {
                        mOnScrollListViewListener.onScroll();
                    }
                    return false;
                }
            });

        }

        return itemView;
    }

    @Override
    public int getCount() {
        // The count comes from the map, so it changes only when categories are registered or
        // removed, not when lists are filled.
        return mSearchResultMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception while removing the view is printed and ignored, so page teardown never
        // throws.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from SearchHelper's text for the category at that position; a position
        // out of range throws IndexOutOfBoundsException.
        SearchContent searchContent = mSearchContentList.get(position);
        return SearchHelper.getSearchContentTip(searchContent);
    }

    public List<ShowListItem> getSearchResultList(int position) {
        SearchContent searchContent = mSearchContentList.get(position);
        return mSearchResultMap.get(searchContent);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so pages always reflect the current lists and categories.
        return POSITION_NONE;
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Builds a custom tab view that shows the page title at that position in the secondary text
     * colour.
     */
    public View getTabView(Context context, int positoin) {
        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflator.inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) customView.findViewById(R.id.tv_custom);
        tabTextView.setText(getPageTitle(positoin));
        tabTextView.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text));
        return customView;
    }

    /**
     * Flattens categories in a fixed order: user, device, discussion, app, messages, bing, then
     * department. Each non-empty section is preceded by its title item, and empty sections are
     * left out.
     */
    public List<ShowListItem> getAllSearchResultList() {
        List<ShowListItem> showListItems = new ArrayList<>();
        List<ShowListItem> userList = mSearchResultMap.get(SearchContent.SEARCH_USER);
        if (!ListUtil.isEmpty(userList)) {
            showListItems.add(getUserItem());
            showListItems.addAll(userList);
        }
        // Example: 5 users give a title, the 5 users, then a centred too-many tip; 3 users give no
        // tip. The user list itself is not trimmed.
        if (userList != null && userList.size() > 3) {
            showListItems.add(getMoreTipItem());
        }
        List<ShowListItem> deviceList = mSearchResultMap.get(SearchContent.SEARCH_DEVICE);
        if (!ListUtil.isEmpty(deviceList)) {
            showListItems.add(getDeviceItem());
            showListItems.addAll(deviceList);
        }
        List<ShowListItem> groupList = mSearchResultMap.get(SearchContent.SEARCH_DISCUSSION);
        if (!ListUtil.isEmpty(groupList)) {
            showListItems.add(getDiscussionItem());
            showListItems.addAll(groupList);
        }
        List<ShowListItem> appList = mSearchResultMap.get(SearchContent.SEARCH_APP);
        if (!ListUtil.isEmpty(appList)) {
            showListItems.add(getAppItem());
            showListItems.addAll(appList);
        }
        List<ShowListItem> chatList = mSearchResultMap.get(SearchContent.SEARCH_MESSAGES);
        if (!ListUtil.isEmpty(chatList)) {
            showListItems.add(getChatItem());
            showListItems.addAll(chatList);
        }
        List<ShowListItem> bingList = mSearchResultMap.get(SearchContent.SEARCH_BING);
        if (!ListUtil.isEmpty(bingList)) {
            showListItems.add(getBingItem());
            showListItems.addAll(bingList);
        }
        List<ShowListItem> departList = mSearchResultMap.get(SearchContent.SEARCH_DEPARTMENT);
        if (!ListUtil.isEmpty(departList)) {
            showListItems.add(getDepartItem());
            showListItems.addAll(departList);
        }
        return showListItems;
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
     * Returns the live list held for the category, or null if the category is not registered.
     */
    public List<ShowListItem> getResultMap(SearchContent searchContent) {
        return mSearchResultMap.get(searchContent);
    }

    // 搜索结果过多的条目
    public SearchTextTitleItem getMoreTipItem() {
        SearchTextTitleItem item = new SearchTextTitleItem(mContext.getResources().getString(R.string.search_too_much));
        // Marks the tip item for centred display, unlike the plain section titles below.
        item.center = true;
        return item;
    }

    // 用户条目
    public SearchTextTitleItem getUserItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_user));
    }

    // 机械人条目
    public SearchTextTitleItem getDeviceItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.device));
    }

    // 讨论组条目
    public SearchTextTitleItem getDiscussionItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_group));
    }

    // 应用条目
    public SearchTextTitleItem getAppItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_app));
    }

    // 聊天记录条目
    public SearchTextTitleItem getChatItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_chat));
    }

    // 工作台条目
    public SearchTextTitleItem getBingItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_bing));
    }

    // 组织机构
    public SearchTextTitleItem getDepartItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.organization2));
    }
}
