/*
 * Shows the user's wallet: a header with coin and bonus point balances above a list of wallet
 * functions, each of which opens another screen. On view creation the header is filled from the
 * account cached in PersonalShareInfo, and each onStart queries the account remotely, refreshing
 * the header and deciding whether the discussion red envelope entry heads the list. mItemList is
 * the list handed to the adapter, so refreshDiscussionEnvelopeItem edits it and the adapter is
 * notified afterwards. Sending envelopes and managing the pay password first ask WalletService
 * whether a mobile is bound, and sending envelopes ends in onActivityResult, which opens the
 * give-envelope screen for the chosen discussions.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.discussion.activity.SelectDiscussionListActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.adapter.MyWalletFunctionAdapter;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionItem;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionType;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包 fragment
 * */
public class MyWalletFragment extends BackHandledFragment {

    /**
     * Request code given to startActivityForResult when picking discussions and matched again in
     * onActivityResult; it is static but not final, so any assignment changes both sides.
     */
    public static int RESULT_DISCUSSIONS_SELECT = 0x1111;//选择讨论组的请求码

    /**
     * Function entries backing the list, in display order; getMyWalletFunctionItems fills it once
     * and refreshDiscussionEnvelopeItem may insert or remove the discussion envelope entry at the
     * front later.
     */
    private List<MyWalletFunctionItem> mItemList = new ArrayList<>();

    private RelativeLayout mRlTitleBarInner;
    //header
    private View mVHeaderWallet;
    /**
     * Header views live in a separately inflated layout added to the adapter as a header, not in
     * the fragment layout.
     */
    private View mRlHeader;
    private TextView mTvCoinBalance;
    private TextView mTvCoinBalanceLabel;
    private TextView mTvBonusPointBalance;
    private TextView mTvCoinBalanceExchange;
    private TextView mTvBonusPointExchange;
    private TextView mTvMoneyUnit;
    private RecyclerView mRvFunctionList;
    private ImageView mIvBack;
    private TextView mTvHelpDoc;

    /**
     * Created in initAdapter; registerListener and refreshData dereference it, so both must run
     * after initAdapter.
     */
    private MyWalletFunctionAdapter mMyWalletFunctionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The help link stays in whatever visibility the layout gives it unless a help document
        // URL is configured.
        if(!StringUtils.isEmpty(AtworkConfig.ASSET_CONFIG.getHelpDoc())) {
            mTvHelpDoc.setVisibility(View.VISIBLE);
        }
        // Order matters: initAdapter needs the header inflated by findViews, and registerListener
        // sets the item click listener on the adapter that initAdapter creates.
        adjustHeaderBar();
        initAdapter();
        registerListener();
        StatusBarUtil.setTransparentForImageView(getActivity(), null);
        // Shows the cached account at once so the header is not blank while refreshData, run from
        // onStart, waits for the server.
        refreshUI(PersonalShareInfo.getInstance().getWalletAccount(W6sKt.getCtxApp()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from a sub-screen such as sending an envelope reloads
        // the balances.
        refreshData();
    }

    private void adjustHeaderBar() {
        // When the status bar check fails, the title bar is pulled up by the status bar height,
        // e.g. a top margin of 72 px with a 24 px status bar becomes 48 px.
        if (!WorkplusStatusBarHelper.isStatusBarLegal()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlTitleBarInner.getLayoutParams();
            layoutParams.setMargins(0, layoutParams.topMargin - StatusBarUtil.getStatusBarHeight(W6sKt.getCtxApp()), 0, 0);
            mRlTitleBarInner.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if(Activity.RESULT_OK != resultCode) {
            return;
        }

        if(RESULT_DISCUSSIONS_SELECT == requestCode) {
            //选择讨论组 之后进入发送红包界面
            ArrayList discussionList = data.getParcelableArrayListExtra("DATA_DISCUSSION_LIST");
            // The discussions picked in SelectDiscussionListActivity, read from the
            // "DATA_DISCUSSION_LIST" extra, are handed on so one envelope can be sent to all of
            // them.
            Intent intent = GiveRedEnvelopeActivity.getMultiDiscussionsIntent(getActivity(), discussionList);
            startActivity(intent);
        }

    }

    @Override
    protected void findViews(View rootView) {
        mRlTitleBarInner = rootView.findViewById(R.id.rl_title_bar_inner);
        mIvBack = rootView.findViewById(R.id.title_bar_common_back);
        mTvHelpDoc = rootView.findViewById(R.id.tv_help_doc);
        mRvFunctionList = rootView.findViewById(R.id.rv_wallet_functions);

        findHeader();
    }

    private void findHeader() {
        //header
        mVHeaderWallet = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_my_wallet, null);
        mRlHeader = mVHeaderWallet.findViewById(R.id.rl_wallet_header);
        mTvCoinBalance = mVHeaderWallet.findViewById(R.id.tv_coin_balance);
        mTvMoneyUnit = mVHeaderWallet.findViewById(R.id.tv_unit);
        mTvBonusPointBalance = mVHeaderWallet.findViewById(R.id.tv_bonus_point_balance);
        mTvCoinBalanceExchange = mVHeaderWallet.findViewById(R.id.tv_exchange_coin);
        mTvBonusPointExchange = mVHeaderWallet.findViewById(R.id.tv_exchange_bonus_point);
        mTvCoinBalanceLabel = mVHeaderWallet.findViewById(R.id.tv_coin_balance_label);
    }

    private void registerListener() {
        mIvBack.setOnClickListener(view -> onBackPressed());
        mTvCoinBalanceExchange.setOnClickListener(view -> {

        });
        mTvBonusPointExchange.setOnClickListener(view -> {

        });
        mTvHelpDoc.setOnClickListener(view -> {
            WebViewControlAction action = WebViewControlAction.newAction()
                    .setUrl(AtworkConfig.ASSET_CONFIG.getHelpDoc())
                    .setNeedShare(false);
            Intent intent = WebViewActivity.getIntent(getActivity(), action);
            startActivity(intent);
        });
        // The position is used directly as an index into mItemList; entries whose type has no case
        // here do nothing when tapped.
        mMyWalletFunctionAdapter.setOnItemClickListener((adapter, view, i) -> {
            MyWalletFunctionItem myWalletFunctionItem = mItemList.get(i);

            switch (myWalletFunctionItem.mMyWalletFunctionType) {
                case DISCUSSION_ENVELOPE:
                    routeSendDiscussionEnvelope();
                    break;
                case MY_ENVELOPE:
                    routeMyEnvelope();
                    break;
                case INCOME_EXPENSES_DETAIL:
                    routeIncomeAndExpenses();
                    break;
                case PAY_PASSWORD_MANAGER:
                    routePayPasswordManger();
                    break;
            }
        });

    }

    //支付密码管理
    private void routePayPasswordManger() {
        // The listener keeps its own dialog reference, so a dialog appears only if the check
        // reports a long load, and onResult dismisses it only when one was shown.
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            ProgressDialogHelper progressDialogHelper = null;

            @Override
            public void onResult(boolean isBindMobile) {
                if(null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }
                // Without a bound mobile the user is sent to bind one with the INIT action instead
                // of reaching pay password management.
                if(isBindMobile) {
                    Intent intent = WalletPayManagerActivity.getIntent(getActivity());
                    startActivity(intent);
                } else {
                    Intent intent = WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.INIT);
                    startActivity(intent);
                }

            }

            @Override
            public void onLongLoading() {
                progressDialogHelper = new ProgressDialogHelper(getActivity());
                progressDialogHelper.show();
            }
        });
    }

    //进入讨论组红包界面
    private void routeSendDiscussionEnvelope() {
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            ProgressDialogHelper progressDialogHelper = null;

            @Override
            public void onResult(boolean isBindMobile) {
                if(null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }
                // The selection limit and the tip shown when it is exceeded both come from the
                // same configured maximum, so they stay consistent.
                if(isBindMobile) {
                    //选择群
                    DiscussionSelectControlAction discussionSelectControlAction = new DiscussionSelectControlAction();
                    discussionSelectControlAction.setMax(AtworkConfig.ASSET_CONFIG.getMaxGiveMultiDiscussionCount());
                    discussionSelectControlAction.setMaxTip(W6sKt.getCtxApp().getString(R.string.give_multi_discussion_max, "" + AtworkConfig.ASSET_CONFIG.getMaxGiveMultiDiscussionCount()));
                    discussionSelectControlAction.setViewTitle(getStrings(R.string.select));
                    Intent intent = SelectDiscussionListActivity.getIntent(getActivity(), discussionSelectControlAction);
                    // Started for a result so the chosen discussions come back through
                    // onActivityResult with RESULT_DISCUSSIONS_SELECT.
                    startActivityForResult(intent, RESULT_DISCUSSIONS_SELECT);
                } else {
                    Intent intent = WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.INIT);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongLoading() {
                progressDialogHelper = new ProgressDialogHelper(getActivity());
                progressDialogHelper.show();
            }
        });
    }

    //进入我的红包列表
    private void routeMyEnvelope() {
        // Opens a page bundled in the app assets, with a theme query parameter, in the in-app web
        // view with sharing turned off.
        WebViewControlAction action = WebViewControlAction.newAction().setUrl("file:///android_asset/www/red-envelope/home.html?theme=red_envelope").setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(getActivity(), action);
        startActivity(intent);
    }

    //进入收支明细列表
    private void routeIncomeAndExpenses() {
        // Same as routeMyEnvelope but for the bundled income and expenses page, with no theme
        // parameter.
        WebViewControlAction action = WebViewControlAction.newAction().setUrl("file:///android_asset/www/red-envelope/detail.html").setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(getActivity(), action);
        startActivity(intent);
    }

    private void initAdapter() {
        List<MyWalletFunctionItem> items = getMyWalletFunctionItems();
        mMyWalletFunctionAdapter = new MyWalletFunctionAdapter(getActivity(), items);
        // The header occupies the top of the list, ahead of the function entries.
        mMyWalletFunctionAdapter.addHeaderView(mVHeaderWallet);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvFunctionList.setLayoutManager(linearLayoutManager);
        mRvFunctionList.setAdapter(mMyWalletFunctionAdapter);


    }

    //列表item数据设置
    private List<MyWalletFunctionItem> getMyWalletFunctionItems() {
        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(W6sKt.getCtxApp());
        // Runs first so that, when the cached account allows mass envelopes, the discussion
        // envelope entry is placed at index 0 ahead of the fixed entries added below.
        refreshDiscussionEnvelopeItem(walletAccount);
        //我的红包
        MyWalletFunctionItem myEnvelopeItem = MyWalletFunctionItem.newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.MY_ENVELOPE)
                .setTitleResId(R.string.my_red_envelope)
                .setIconId(R.mipmap.icon_my_red_envelope);
        // Only entries passed to mItemList.add appear in the list; the two built next are never
        // added.
        mItemList.add(myEnvelopeItem);
        //最高积分冠军 暂未开放 不加入列表
        MyWalletFunctionItem.newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.TOP_BONUS_POINT_CHAMPION_LIST)
                .setTitleResId(R.string.top_bonus_point_champion_list)
                .setIconId(R.mipmap.icon_top_bonus_point_champion_list);
        //积分明细 暂未开放 不加入列表
        MyWalletFunctionItem.newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.BONUS_POINT_DETAIL)
                .setTitleResId(R.string.bonus_point_detail)
                .setIconId(R.mipmap.icon_bonus_point_detail);
        //收支明细
        MyWalletFunctionItem incomeExpensesDetailItem = MyWalletFunctionItem.newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.INCOME_EXPENSES_DETAIL)
                .setTitleResId(R.string.income_expenses_detail)
                .setIconId(R.mipmap.icon_income_expenses_detail);
        mItemList.add(incomeExpensesDetailItem);
        //支付密码管理
        MyWalletFunctionItem payPasswordManagerItem = MyWalletFunctionItem.newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.PAY_PASSWORD_MANAGER)
                .setTitleResId(R.string.pay_password_manager)
                .setIconId(R.mipmap.icon_pay_password_manager);
        mItemList.add(payPasswordManagerItem);

        // Returns the field itself, so the adapter and later refreshes work on the same list.
        return mItemList;
    }

    /**
     * Keeps the discussion envelope entry in step with the account: it is shown only when the
     * account is present and mMassEnabled is true, and removed for a null account.
     */
    private void refreshDiscussionEnvelopeItem(WalletAccount walletAccount) {
        if(null == walletAccount || !walletAccount.mMassEnabled) {
            MyWalletFunctionItem item = null;

            // Only the first matching entry is removed, which covers the single entry this class
            // ever inserts.
            for(MyWalletFunctionItem myWalletFunctionItem : mItemList) {
                if(MyWalletFunctionType.DISCUSSION_ENVELOPE == myWalletFunctionItem.mMyWalletFunctionType) {
                    item = myWalletFunctionItem;
                    break;
                }
            }

            if(null != item) {
                mItemList.remove(item);
            }

        } else {
            //列表中若无讨论组红包item 则添加到首位
            MyWalletFunctionItem item = MyWalletFunctionItem.newInstance()
                    .setMyWalletFunctionType(MyWalletFunctionType.DISCUSSION_ENVELOPE)
                    .setTitleResId(R.string.give_red_envelope)
                    .setIconId(R.mipmap.icon_discussion_red_envelope);

            // The new entry is inserted at index 0 only when indexOf finds no equal entry, and
            // indexOf relies on MyWalletFunctionItem's equals.
            int index = mItemList.indexOf(item);
            if(-1 == index) {
                mItemList.add(0, item);
            }
        }
    }

    private void refreshData() {
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                // Both the header and the list entries are updated from the fresh account;
                // notifyDataSetChanged is needed because refreshDiscussionEnvelopeItem changed
                // mItemList directly.
                refreshUI(walletAccount);
                refreshDiscussionEnvelopeItem(walletAccount);
                mMyWalletFunctionAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure the header keeps its last values, which come from the cached account
                // or an earlier refresh.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private void refreshUI(WalletAccount walletAccount) {
        // A null account leaves the header exactly as it was.
        if(null == walletAccount) {
            return;
        }
        // The fortune value is formatted by WalletHelper, while bonus points are shown as the raw
        // number turned into text by concatenation.
        mTvCoinBalance.setText("" + WalletHelper.getShowFortune(walletAccount.mFortunes));
        mTvMoneyUnit.setText(WalletHelper.getAssetCoinNameCompatible());
        mTvBonusPointBalance.setText("" + walletAccount.mBonusPoints);
        // The label is formatted with an empty argument, and the coin name goes into the separate
        // unit view instead.
        mTvCoinBalanceLabel.setText(getStrings(R.string.coin_balance, ""));
        mTvCoinBalanceExchange.setText(getStrings(R.string.exchange_coin, WalletHelper.getAssetCoinNameCompatible()));
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
