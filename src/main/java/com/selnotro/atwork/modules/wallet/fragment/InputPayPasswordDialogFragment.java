/*
 * Asks for a payment password in a dialog, with a caption and an amount area chosen by an action
 * code. Callers first call setData with the action, amount text and an optional transaction name,
 * and setOnPasswordInputDoneListener. Both calls must come before the view is created, because
 * registerListener hands the listener to the input view only once, in onCreateView. onViewCreated
 * reads the arguments, fills the caption area, focuses the input and opens the keyboard after a
 * short delay. Every dismiss hides the keyboard before the dialog closes.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.utils.AtworkUtil;
import com.w6s.W6sKt;

/**
 * 密码输入dialog
 *
 */

public class InputPayPasswordDialogFragment extends BasicDialogFragment {

    /**
     * Bundle keys written by setData and read by initData.
     */
    public static String DATA_MONEY = "DATA_MONEY";
    public static String DATA_ACTION = "DATA_ACTION";
    public static String DATA_TRANSACTION_DISPLAY_NAME = "DATA_TRANSACTION_DISPLAY_NAME";

    private String mMoney;
    private String mTransactionDisplayName;
    /**
     * Holds an Action code. Bundle.getInt returns 0 for a missing key, and 0 is MODIFY_MOBILE, so
     * a dialog with no action set shows the mobile-change caption.
     */
    private int mAction;

    private FrameLayout mFlRoot;
    private ImageView mIvBack;

    private PayPsdInputView mVInputPay;

    private TextView mTvPayTip;
    private LinearLayout mLlMoneyArea;
    private TextView mTvGiveMoney;
    private TextView mTvTransactionInfo;

    /**
     * Kept only until registerListener passes it to the input view. Setting it after onCreateView
     * has no effect on the input already created.
     */
    private PayPsdInputView.OnPasswordInputDoneListener mOnPasswordInputDoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BasicDialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the dialog window hosts the returned root.
        View view = inflater.inflate(R.layout.fragment_input_pay_password, null);

        findViews(view);

        registerListener();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);//此处可以设置dialog背景
        initData();

        initRefreshUI();

        // The input gets focus first, and the keyboard is asked for 300 ms later, once the dialog
        // window has had time to appear.
        mVInputPay.requestFocus();
        mVInputPay.postDelayed(() -> AtworkUtil.showInput(getActivity(), mVInputPay), 300);

    }

    private void findViews(View view) {
        mFlRoot = (FrameLayout) view.findViewById(R.id.fl_root);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mVInputPay = (PayPsdInputView) view.findViewById(R.id.v_input_pay);

        mTvPayTip = (TextView) view.findViewById(R.id.tv_pay_tip);
        mLlMoneyArea = (LinearLayout) view.findViewById(R.id.ll_money_area);
        mTvGiveMoney = (TextView) view.findViewById(R.id.tv_give_money);
        mTvTransactionInfo = (TextView) view.findViewById(R.id.tv_transaction_info);
    }

    private void registerListener() {
        mFlRoot.setOnClickListener(v -> dismiss());

        mIvBack.setOnClickListener(v -> dismiss());

        // Passes the listener as it stands now, which is null if none was set before the view was
        // built.
        mVInputPay.setOnPasswordInputDoneListener(mOnPasswordInputDoneListener);
    }


    public void setData(int action, String money, String transactionDisplayName) {
        Bundle args = new Bundle();

        args.putInt(DATA_ACTION, action);
        args.putString(DATA_MONEY, money);
        args.putString(DATA_TRANSACTION_DISPLAY_NAME, transactionDisplayName);

        setArguments(args);
    }

    private void initData() {
        Bundle bundle = getArguments();

        if (null != bundle) {
            mAction = bundle.getInt(DATA_ACTION);
            mMoney = bundle.getString(DATA_MONEY);
            mTransactionDisplayName = bundle.getString(DATA_TRANSACTION_DISPLAY_NAME);
        }
    }

    private void initRefreshUI() {
        // PAY and TRANSACTION show the same caption and amount, and TRANSACTION adds a counterpart
        // line when a name was given. MODIFY_MOBILE hides the amount area. Any other code leaves
        // the layout's defaults.
        if (Action.PAY == mAction) {
            // The caption format receives an empty string as its only argument.
            mTvPayTip.setText(getString(R.string.pay_balance_by, ""));
            mTvGiveMoney.setText(mMoney);
            mLlMoneyArea.setVisibility(View.VISIBLE);
        } else if (Action.MODIFY_MOBILE == mAction) {
            mTvPayTip.setText(getString(R.string.changing_mobile));
            mLlMoneyArea.setVisibility(View.GONE);
        } else if (Action.TRANSACTION == mAction) {
            mTvPayTip.setText(getString(R.string.pay_balance_by, ""));
            mTvGiveMoney.setText(mMoney);
            mLlMoneyArea.setVisibility(View.VISIBLE);

            // An empty or absent name leaves the transaction line as the layout defines it.
            if (!StringUtils.isEmpty(mTransactionDisplayName)) {
                mTvTransactionInfo.setText(getString(R.string.transaction_info, mTransactionDisplayName));
            }
        }

    }

    public void setOnPasswordInputDoneListener(PayPsdInputView.OnPasswordInputDoneListener onPasswordInputDoneListener) {
        this.mOnPasswordInputDoneListener = onPasswordInputDoneListener;
    }

    @Override
    protected void changeStatusBar(View rootLayout) {
        StatusBarUtil.setColorNoTranslucent((ViewGroup) rootLayout, getDialog().getWindow(), ContextCompat.getColor(W6sKt.getCtxApp(), R.color.transparent_70));
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the input view while it is still attached, then the
        // dialog is closed.
        AtworkUtil.hideInput(getActivity(), mVInputPay);
        super.dismiss();
    }

    /**
     * Codes passed to setData and compared in initRefreshUI; MODIFY_MOBILE equals the default that
     * getInt returns for a missing key.
     */
    public static class Action {
        public static int PAY = 1;
        public static int MODIFY_MOBILE = 0;
        public static int TRANSACTION = 2;
    }
}
