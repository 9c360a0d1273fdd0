/*
 * Shows the wallet pay-password management menu, with three rows that open the change-password
 * screen, the FIND mode of the forced set-password screen, and the modify-mobile screen. The bound
 * mobile is shown first from the locally stored wallet account when the view is created. It is
 * then replaced on every onStart by a remote query, so the number is fetched again whenever the
 * screen becomes visible, such as after returning from the modify-mobile screen.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class WalletPayManagerFragment extends BackHandledFragment {

    /**
     * title
     */
    private ImageView mIvBack;
    private TextView mTvTitle;

    private RelativeLayout mRlModifyPayPassword;
    private RelativeLayout mRlFindPayPassword;
    private RelativeLayout mRlModifyMobile;
    private TextView mTvMobileBind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_pay_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        initRefreshUI();
    }

    @Override
    public void onStart() {
        // Runs on every start, not only the first, so changes made on the opened screens show up
        // when returning here.
        super.onStart();
        refreshData();
    }

    private void refreshData() {
        // On success the remote mobile overwrites the displayed one. On failure the earlier text
        // stays and the error goes to ErrorHandleUtil.
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                mTvMobileBind.setText(walletAccount.mMobile);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });

    }

    @Override
    protected void findViews(View view) {
        /**
         * title
         */
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);

        mRlModifyPayPassword = view.findViewById(R.id.rl_modify_pay_password);
        mRlFindPayPassword = view.findViewById(R.id.rl_find_pay_password);

        mRlModifyMobile = view.findViewById(R.id.rl_modify_mobile);
        mTvMobileBind = view.findViewById(R.id.tv_mobile);
    }

    private void registerListener() {
        mIvBack.setOnClickListener(clickView -> onBackPressed());

        mRlModifyPayPassword.setOnClickListener(view -> {
            startActivity(ChangeWalletPayPasswordActivity.getIntent(getActivity()));
        });

        mRlFindPayPassword.setOnClickListener(view -> {
            // Passes no captcha key, since FIND mode verifies by mobile and SMS code instead.
            startActivity(WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.FIND, null));
        });

        mRlModifyMobile.setOnClickListener(view -> {
            startActivity(WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.MODIFY));
        });
    }


    private void initRefreshUI() {
        mTvTitle.setText(R.string.pay_password_manager);

        // A null stored account leaves the mobile text empty until the remote query in refreshData
        // answers.
        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
        if (null != walletAccount) {
            mTvMobileBind.setText(walletAccount.mMobile);
        }
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
