/*
 * Shows bing rooms from BingManager in a BingListAdapter, filtered by a top filter (all, star,
 * new) and a second filter (sent, received, all). Every filter change, resume, successful
 * load-more and non-light broadcast goes through refreshBingList, which numbers each query so that
 * only the latest reply fills the list. Scrolling down to the bottom asks BingLoadMoreService for
 * more bings, while a light-refresh broadcast only redraws the rows already held. The receiver is
 * registered in onViewCreated and unregistered in onDestroyView, so it lives as long as the view
 * does.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.component.SendOrReceiveFilterPopup;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingLoadMoreService;
import com.selnotro.atwork.modules.bing.service.BingOfflineCompatibleSyncService;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

/**
 * The bings sent and received, filtered by all/starred/new and by sent/received. A tap opens the
 * bing's detail.
 */
public class BingListFragment extends BackHandledFragment {

    private View mVBack;
    private TextView mTvSecondFilter;
    private TextView mTvFilterAll;
    private TextView mTvFilterStar;
    private TextView mTvFilterNew;
    private RecyclerView mRvBingList;
    private TextView mTvNoBing;
    private View mTvNewBing;
    private View mTvSearch;

    /**
     * Keeps loadMore to one request at a time; the callback clears it whatever the result.
     */
    private boolean mLoadingMore = false;

    private BingListAdapter mBingListAdapter;
    private SendOrReceiveFilterPopup mFilterPopup;

    /**
     * Read by refreshBingList for every query and by refreshTopFilterView for the tab colors.
     */
    private BingTopFilter mTopFilter = BingTopFilter.ALL;
    private BingSecondFilter mSecondFilter = BingSecondFilter.ALL;

    /** The refreshes asked for, so that only the latest one's rows show. */
    private int mRefreshCount;

    /**
     * Of the three registered actions, only the light one skips the query and just redraws the
     * current rows; the total-refresh and unread actions both rerun refreshBingList.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BingUIRefreshHelper.ACTION_REFRESH_BING_LIST_LIGHTLY.equals(intent.getAction())) {
                mBingListAdapter.notifyDataSetChanged();
                return;
            }
            refreshBingList();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_list, container, false);
    }

    @Override
    protected void findViews(View view) {
        mVBack = view.findViewById(R.id.title_bar_common_back);
        mTvSecondFilter = view.findViewById(R.id.tv_second_filter);
        mTvFilterAll = view.findViewById(R.id.tv_filter_all);
        mTvFilterStar = view.findViewById(R.id.tv_filter_star);
        mTvFilterNew = view.findViewById(R.id.tv_filter_new);
        mRvBingList = view.findViewById(R.id.rv_bing_list);
        mTvNoBing = view.findViewById(R.id.tv_no_bing);
        mTvNewBing = view.findViewById(R.id.tv_new_bing);
        mTvSearch = view.findViewById(R.id.tv_bing_search);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opened with unread bings, the list starts on the new ones.
        if (null != getArguments() && getArguments().getBoolean("DATA_BING_HAS_UNREAD", false)) {
            // This is set before refreshTopFilterView below and before the first query in
            // onResume, so both the tab colors and the rows start on NEW.
            mTopFilter = BingTopFilter.NEW;
        }

        // The adapter starts empty; rows arrive only through refreshBingList.
        mBingListAdapter = new BingListAdapter(mActivity, new ArrayList<>());
        mRvBingList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvBingList.setAdapter(mBingListAdapter);

        mFilterPopup = new SendOrReceiveFilterPopup(mActivity);
        mFilterPopup.setFilterMode(mSecondFilter);
        // The popup and its label start on ALL, which matches the initial value of mSecondFilter.
        mTvSecondFilter.setText(R.string.all);

        // This must run after the adapter and popup exist, because it attaches listeners to both.
        registerListener();
        refreshTopFilterView();
        registerBroadcast();

        // Bings that came while this device was away: the offline pull once, and the server's
        // older bings while few are kept here.
        BingOfflineCompatibleSyncService.getInstance().checkRoamingSync();
        BingLoadMoreService.getInstance().checkSync();
    }

    private void registerListener() {
        mVBack.setOnClickListener(v -> finish());

        mTvNewBing.setOnClickListener(v -> startActivity(NewBingActivity.getIntent(mActivity, new BingSourceInfo(SourceType.USER), new ArrayList<>()), true));
        mTvSearch.setOnClickListener(v -> new BingSearchFragment().show(getChildFragmentManager(), "BingSearchFragment"));

        // Pulling up at the end of the list loads the server's bings older than the last one.
        mRvBingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; a layout pass with dy 0 or an upward scroll at the
                // bottom does not start a load.
                if (0 < dy && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

        mTvSecondFilter.setOnClickListener(v -> mFilterPopup.pop(v));
        mFilterPopup.setPopItemOnClickListener((title, position) -> {
            // The popup position maps to a filter: 0 → SEND, 1 → RECEIVE, and any other position,
            // such as 2 → ALL. The tapped title becomes the label.
            mSecondFilter = 0 == position ? BingSecondFilter.SEND : 1 == position ? BingSecondFilter.RECEIVE : BingSecondFilter.ALL;
            mTvSecondFilter.setText(title);
            refreshBingList();
        });

        mTvFilterAll.setOnClickListener(v -> onTopFilterSelected(BingTopFilter.ALL));
        mTvFilterStar.setOnClickListener(v -> onTopFilterSelected(BingTopFilter.STAR));
        mTvFilterNew.setOnClickListener(v -> onTopFilterSelected(BingTopFilter.NEW));

        mBingListAdapter.setOnItemClickListener((adapter, view, position) -> {
            BingRoom bingRoom = (BingRoom) adapter.getItem(position);
            // A null item at the tapped position leaves the tap without effect.
            if (null != bingRoom) {
                startActivity(BingDetailActivity.getIntent(mActivity, bingRoom.mBingId), true);
            }
        });
    }

    /**
     * The tab colors update first, and then the list is queried with the new filter.
     */
    private void onTopFilterSelected(BingTopFilter topFilter) {
        mTopFilter = topFilter;
        refreshTopFilterView();
        refreshBingList();
    }

    private void refreshTopFilterView() {
        // Both colors are read from SkinThemeResource on each call; exactly one tab, the one equal
        // to mTopFilter, gets the selected color.
        int selectedColor = SkinThemeResource.getColor(mActivity, R.color.skin_secondary);
        int normalColor = SkinThemeResource.getColor(mActivity, R.color.skin_primary_text);
        mTvFilterAll.setTextColor(BingTopFilter.ALL == mTopFilter ? selectedColor : normalColor);
        mTvFilterStar.setTextColor(BingTopFilter.STAR == mTopFilter ? selectedColor : normalColor);
        mTvFilterNew.setTextColor(BingTopFilter.NEW == mTopFilter ? selectedColor : normalColor);
    }

    private void refreshBingList() {
        // Example: tapping ALL and then STAR quickly issues queries 1 and 2. If reply 1 arrives
        // after reply 2, its refresh value of 1 no longer equals mRefreshCount (2), so it is
        // dropped.
        int refresh = ++mRefreshCount;
        BingManager.getInstance().queryBingRoomList(W6sKt.getCtxApp(), mTopFilter, mSecondFilter, bingRoomList -> {
            // a query made before the latest (of other filters, or of fewer bings) may come back after it
            if (!isAdded() || refresh != mRefreshCount) {
                return;
            }
            // A null reply shows as an empty list. The reply is copied into a new list before the
            // adapter takes it, and the empty-state text follows the same null-or-empty test.
            mBingListAdapter.setBingRoomList(null == bingRoomList ? new ArrayList<>() : new ArrayList<>(bingRoomList));
            mTvNoBing.setVisibility(ListUtil.isEmpty(bingRoomList) ? View.VISIBLE : View.GONE);
        });
    }

    private void loadMore() {
        List<BingRoom> bingRoomList = mBingListAdapter.getData();
        // An empty list has no last row to page from, so nothing loads until a query fills it.
        if (mLoadingMore || bingRoomList.isEmpty()) {
            return;
        }
        mLoadingMore = true;
        // Paging starts from the mTime of the adapter's last row. The list is queried again only
        // when the service reports that bings were loaded and the fragment is still added.
        BingLoadMoreService.getInstance().loadMoreBing(bingRoomList.get(bingRoomList.size() - 1).mTime, loadMoreResult -> {
            mLoadingMore = false;
            if (isAdded() && loadMoreResult.hasLoadBings()) {
                refreshBingList();
            }
        });
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BingUIRefreshHelper.ACTION_REFRESH_BING_LIST_LIGHTLY);
        intentFilter.addAction(BingUIRefreshHelper.ACTION_REFRESH_BING_LIST_TOTALLY);
        intentFilter.addAction(BingUIRefreshHelper.ACTION_REFRESH_BING_UNREAD);
        // Registered on the app-wide LocalBroadcastManager; the matching unregister is in
        // onDestroyView.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queries again, so the list reflects changes made while another screen was in
        // front.
        refreshBingList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with registerBroadcast in onViewCreated. Without it, the receiver would keep
        // refreshing this fragment after its view is gone.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mRefreshReceiver);
    }
}
