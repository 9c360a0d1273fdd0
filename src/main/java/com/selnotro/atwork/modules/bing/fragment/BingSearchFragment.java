/*
 * Shows a full-screen search dialog that searches two result categories as the user types and
 * shows each category's results on its own tab of a pager. Each text change creates a new search
 * id and schedules a SearchRunnable 800 ms later. The runnable, each search callback and the 300
 * ms delayed UI refresh all compare their captured id with mSearchId, so results from an older
 * query are dropped. mResultMap holds one state per category: null while pending, true or false
 * once results arrive. The "no result" view appears only when every category has come back empty.
 * A local broadcast can stop the keyboard from opening on the next resume.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.skin.theme.core.skin.extension.SkinThemeExtensionKt;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.contact.adapter.BingSearchResultPagerAdapter;
import com.selnotro.atwork.modules.search.model.NewSearchControlAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.utils.AtworkUtil;
import com.google.android.material.tabs.TabLayout;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BingSearchFragment extends BasicDialogFragment implements DialogInterface.OnKeyListener, BingSearchResultPagerAdapter.OnMoreItemClickListener {
    private static final String TAG = "BingSearchFragment";
    private ProgressDialogHelper mProgressDialogHelper;
    private EditText mSearchEditText;
    private TextView mCancelView;
    private View mLlRoot;
    private TabLayout mTabLayout;
    private ViewPager mVpResult;
    private BingSearchResultPagerAdapter mSearchResultPagerAdapter;
    private boolean mIsInput;
    private View mIcSearch;
    private View mIcNewSearch;
    private TextView mTvNoResult;
    private ImageView ivIconClear;
    private ImageView mImgNoResult;
    /**
     * Index of the tab that refreshTab styles as selected; page changes and more-item clicks keep
     * it in step with the pager.
     */
    private int mLastSelectedIndex = 0;
    /**
     * Cleared by the broadcast receiver so that the next onResume skips opening the keyboard;
     * onResume then sets it back to true, so it skips only once.
     */
    private boolean mShouldToastInput = true;
    /**
     * Random UUID created on each text change; captured copies are compared against it to detect
     * that a newer query has started.
     */
    private String mSearchId;
    private RelativeLayout rlSearchResult;
    //record whether each search category has results
    private Map<SearchContent, Boolean> mResultMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the full-screen no-title theme to
        // take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        // Registered here and unregistered in onDestroy, so the receiver outlives any view
        // recreation between those two calls.
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mLlRoot = view.findViewById(R.id.ll_root);
        mSearchEditText = view.findViewById(R.id.et_search_content);
        mCancelView = view.findViewById(R.id.tv_cancel);
        mTvNoResult = view.findViewById(R.id.tv_no_result);
        mImgNoResult = view.findViewById(R.id.img_no_result);
        mTabLayout = view.findViewById(R.id.tabLayout_search);
        mVpResult = view.findViewById(R.id.vp_search_result);
        rlSearchResult = view.findViewById(R.id.rl_search_result);
        mIcSearch = view.findViewById(R.id.ic_search);
        mIcSearch.setVisibility(View.GONE);
        mIcNewSearch = view.findViewById(R.id.ic_new_search);
        mIcNewSearch.setVisibility(View.VISIBLE);
        ivIconClear = view.findViewById(R.id.iv_icon_clear);
        mSearchEditText.setHint(R.string.action_search);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
        // onKey always returns false, so key events such as back keep their default dialog
        // handling.
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on every resume unless the broadcast asked to skip this one; the flag
        // is then reset for later resumes.
        if (mShouldToastInput) {
            toastInput();
        }
        mShouldToastInput = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isAdded()) {
            AtworkUtil.hideInput(getActivity(), mSearchEditText);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    private void initData() {
        List<SearchContent> searchResultCats = new ArrayList<>();
        // List order sets the page and tab order: contacts-with-results first (index 0), messages
        // second (index 1).
        searchResultCats.add(SearchContent.SEARCH_CONTACT_WITH_BING);
        searchResultCats.add(SearchContent.SEARCH_BING);
        NewSearchControlAction controlAction = new NewSearchControlAction();
        mSearchResultPagerAdapter = new BingSearchResultPagerAdapter(getActivity());
        mSearchResultPagerAdapter.setSearchAction(controlAction.getSearchAction());
        mSearchResultPagerAdapter.setSelectToHandleAction(controlAction.getSelectToHandleAction());
        mSearchResultPagerAdapter.initResultData(searchResultCats.toArray(new SearchContent[0]));
        // Scrolling a result list hides the keyboard so it does not cover the results.
        mSearchResultPagerAdapter.setOnScrollListViewListener(() -> {
            AtworkUtil.hideInput(getActivity(), mSearchEditText);
        });
        mSearchResultPagerAdapter.setMoreItemClickListener(this);
        mVpResult.setAdapter(mSearchResultPagerAdapter);
        mTabLayout.setupWithViewPager(mVpResult);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first argument is the normal tab text colour and the second is the selected colour;
        // refreshTab and the listeners override these on custom views.
        mTabLayout.setTabTextColors(getTabSecondaryContentColor(), getTabMainContentColor());
        // Runs after setupWithViewPager so tabs exist to receive custom views; mLastSelectedIndex
        // starts at 0, so the first tab is styled as selected.
        refreshTab();
        initResultMap();
        registerListener();
    }

    /**
     * When notifyUi is true, the category's result state is recorded at once. The pager refresh
     * and visibility update are then posted 300 ms later. If the user types again in that window,
     * mSearchId changes and the posted work returns without touching the UI.
     */
    private <V> void notifyAdapterDataSetChanged(SearchContent searchResultCat, List<V> searchResultList, boolean notifyUi) {
        if (notifyUi) {
            mResultMap.put(searchResultCat, !ListUtil.isEmpty(searchResultList));
        }
        final String tmpSearchId = mSearchId;
        mVpResult.postDelayed(() -> {
            if (!mSearchId.equals(tmpSearchId)) return;
            doNotifyAdapterDataSetChanged();
            handleUiAfterSearch(searchResultCat, searchResultList);
        }, 300);
    }

    private int getTabMainContentColor() {
        Context context = W6sKt.getCtxApp();
        return SkinThemeResource.getColor(context, R.color.skin_primary_text);
    }

    private int getTabSecondaryContentColor() {
        Context context = W6sKt.getCtxApp();
        return SkinThemeResource.getColor(context, R.color.skin_secondary_text);
    }

    /**
     * Assumes the tab already has its custom view; refreshTab creates one for each tab, and the
     * listeners check for null before calling.
     */
    private void unTabSelected(TabLayout.Tab tab) {
        TextView textView = tab.getCustomView().findViewById(R.id.tv_custom);
        SkinThemeExtensionKt.setAppTypeFace(textView);
        textView.setTextColor(getTabSecondaryContentColor());
    }

    private void tabSelected(TabLayout.Tab tab) {
        TextView textView = tab.getCustomView().findViewById(R.id.tv_custom);
        textView.setTextColor(getTabMainContentColor());
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Creates each tab's custom view from the adapter only once, then restyles every tab. Call it
     * again after data changes so the tabs stay in step with the adapter.
     */
    private void refreshTab() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                if (null == tab.getCustomView()) {
                    tab.setCustomView(mSearchResultPagerAdapter.getTabView(getActivity(), i));
                }
                if (mLastSelectedIndex == i) {
                    tabSelected(tab);
                } else {
                    unTabSelected(tab);
                }
            }
        }
    }

    /**
     * A null value means the category is still pending, which keeps isAllSearchNoResult false
     * until that category reports.
     */
    private void initResultMap() {
        mResultMap.put(SearchContent.SEARCH_BING, null);
        mResultMap.put(SearchContent.SEARCH_CONTACT_WITH_BING, null);
    }

    private void registerListener() {
        mVpResult.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mLastSelectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null != tab.getCustomView()) tabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (null != tab.getCustomView()) unTabSelected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (null != tab.getCustomView()) tabSelected(tab);
            }
        });
        // Estimates whether the soft keyboard is open. For example, a root height of 2000 px with
        // a visible frame of 1200 px gives heightDiff 800, which is over 100, so mIsInput becomes
        // true.
        mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final Rect r = new Rect();
            mLlRoot.getWindowVisibleDisplayFrame(r);
            final View rootView = mLlRoot.getRootView();
            final int heightDiff = rootView.getHeight() - (r.bottom - r.top);
            mIsInput = heightDiff > 100;
        });
        mCancelView.setOnClickListener(view -> {
            cancelFragment();
        });
        // Emptying the text also fires afterTextChanged, so search runs with an empty string and
        // resets the result views as well.
        ivIconClear.setOnClickListener(view -> {
            ivIconClear.setVisibility(View.GONE);
            mSearchEditText.setText("");
            mSearchResultPagerAdapter.clearData();
        });
        mSearchEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                search(editable);
            }
        });


    }

    private void registerBroadcast() {
        // Any local broadcast with this action, from anywhere in the app, clears
        // mShouldToastInput.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mBroadcastReceiver, new IntentFilter("action_handle_toast_input"));
    }

    private void unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mShouldToastInput = false;
        }
    };


    /**
     * Each call issues a fresh mSearchId, which makes every pending SearchRunnable and delayed UI
     * update from earlier keystrokes return without effect. It also resets all category states to
     * pending.
     */
    private void search(Editable s) {
        rlSearchResult.setVisibility(View.GONE);
        mSearchId = UUID.randomUUID().toString();
        mIsInput = true;
        refreshResultMap();

        // Empty input clears the adapter and hides every result-related view; no search is
        // scheduled.
        if (StringUtils.isEmpty(s.toString())) {
            mSearchResultPagerAdapter.clearData();
            rlSearchResult.setVisibility(View.GONE);
            mTvNoResult.setVisibility(View.GONE);
            mImgNoResult.setVisibility(View.GONE);
            ivIconClear.setVisibility(View.GONE);

        } else {
            ivIconClear.setVisibility(View.VISIBLE);
            // The dialog background switches from the translucent colour set in onViewCreated to
            // white once a query exists; clearing the text does not switch it back.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
            Handler handler = new Handler();
            // Debounces typing. If "a" and then "ab" are typed within 800 ms, the runnable for "a"
            // sees a newer id and returns, so only "ab" is searched.
            handler.postDelayed(new SearchRunnable(mSearchId, s.toString()), 800);

        }
    }

    /**
     * search with id and keyValue
     */
    public class SearchRunnable implements Runnable {
        private String searchKeyValue;
        private String tmpSearchId;


        public SearchRunnable(String tmpSearchId, String searchKeyValue) {
            this.tmpSearchId = tmpSearchId;
            this.searchKeyValue = searchKeyValue;
        }


        @Override
        public void run() {
            // Drops the run if another text change has happened since this runnable was scheduled.
            if (!tmpSearchId.equals(mSearchId)) return;

            // Clears old results and sets the new key before both searches start. Each search
            // callback then fills its own category independently, in whatever order the results
            // arrive.
            mSearchResultPagerAdapter.clearData();
            mSearchResultPagerAdapter.setKey(searchKeyValue);
            searchBingWithContact();
            searchBingMessages();
        }

        private void searchBingMessages() {
            BingDaoService.getInstance().searchBingMessages(W6sKt.getCtxApp(), tmpSearchId, searchKeyValue, (keyValue, voList) -> {
                // The callback may arrive after a newer query has started; its results are then
                // discarded, not shown under the newer key.
                if (!tmpSearchId.equals(mSearchId)) return;
                refreshResultData(SearchContent.SEARCH_BING, voList, true);
            });
        }

        private void searchBingWithContact() {
            BingDaoService.getInstance().searchBingWithContact(W6sKt.getCtxApp(), tmpSearchId, searchKeyValue, (keyValue, voList) -> {
                if (!tmpSearchId.equals(mSearchId)) return;
                refreshResultData(SearchContent.SEARCH_CONTACT_WITH_BING, voList, true);
            });
        }
    }

    //弹出输入法
    private void toastInput() {
        // Focus and the keyboard request are posted 100 ms later; the posted code returns if the
        // fragment has lost its activity by then.
        mSearchEditText.setFocusable(true);
        getActivity().getWindow().getDecorView().postDelayed(() -> {
            if (null == getActivity()) return;
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                mSearchEditText.requestFocus();
                inputManager.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void cancelFragment() {
        AtworkUtil.hideInput(getActivity(), mSearchEditText);
        dismiss();
    }

    @Override
    public void moreItemClickContent(int currentIndex) {
        mLastSelectedIndex = currentIndex;
        mTabLayout.selectTab(mTabLayout.getTabAt(currentIndex));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Results are stored in the adapter at once, while the visible refresh is deferred and checked
     * against the current search id.
     */
    public void refreshResultData(SearchContent suggestedCat, List<? extends ShowListItem> voList, boolean shouldNotify) {
        mSearchResultPagerAdapter.refreshResultData(suggestedCat, voList);
        notifyAdapterDataSetChanged(suggestedCat, voList, shouldNotify);
    }

    /**
     * Keeps every category key but marks each one pending again for the new query.
     */
    private void refreshResultMap() {
        Iterator<Map.Entry<SearchContent, Boolean>> it = mResultMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SearchContent, Boolean> entry = it.next();
            entry.setValue(null);
        }
    }

    /**
     * Returns true only when every category has reported false. For example, {contacts: false,
     * messages: null} gives false, because messages is still pending.
     */
    private boolean isAllSearchNoResult() {
        for (Boolean result : mResultMap.values()) {
            if (null == result || true == result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the empty view only when this list is empty and all categories are empty. It shows the
     * pager when this list has items. For an empty list while another category is pending or has
     * results, visibility is left as it was.
     */
    private <V> void handleUiAfterSearch(SearchContent suggestedCat, List<V> voList) {
        mResultMap.put(suggestedCat, !ListUtil.isEmpty(voList));
        rlSearchResult.setVisibility(View.VISIBLE);
        if (ListUtil.isEmpty(voList) && isAllSearchNoResult()) {
            mTvNoResult.setVisibility(View.VISIBLE);
            mImgNoResult.setVisibility(View.VISIBLE);
            mVpResult.setVisibility(View.GONE);
        } else if (!ListUtil.isEmpty(voList)) {
            mTvNoResult.setVisibility(View.GONE);
            mImgNoResult.setVisibility(View.GONE);
            mVpResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the pages from adapter data, then reapplies tab styling so the selected tab keeps
     * its look.
     */
    private void doNotifyAdapterDataSetChanged() {
        mSearchResultPagerAdapter.notifyDataSetChanged();
        refreshTab();
    }
}
