/*
 * Lets the user bind a phone number to the wallet account or change the bound one, depending on
 * the action passed in the arguments. onViewCreated wires the listeners, reads the action, then
 * sets the title, the original-number row and the Done button for that action. Sending a code
 * calls WalletService, then runs a 60-second countdown on a one-thread scheduler whose ticks are
 * posted to the UI thread. The pending future doubles as the "countdown running" flag. Done
 * verifies the code and moves on to setting a pay password (INIT), or asks for the pay password
 * and then submits the change (MODIFY).
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ViewHelper;
import com.w6s.W6sKt;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WalletBindMobileFragment extends BackHandledFragment {

    /**
     * Set only in initData and compared against INIT and MODIFY; without arguments it keeps the
     * int default, and any other value leaves the title unset and makes Done do nothing.
     */
    private int mCurrentAction;

    private ImageView mIvBack;
    private TextView mTvTitle, mTvRightest, mTvOriginalMobileLabel, mTvOriginalMobile, mTvSendSecureCode;
    private InputInfoEditText mEtInputMobile;
    private EditText mEtInputSecureCode;
    private View mVLineBottomSecure;

    /**
     * Created with the fragment and shut down in onDestroy, so it serves exactly one fragment
     * instance and cannot be restarted.
     */
    private ScheduledExecutorService mTimeCountDownService = Executors.newScheduledThreadPool(1);
    /**
     * Non-null exactly while a countdown is pending; isSecureCodeResendTimeCountDowning reads this
     * instead of the button's enabled state.
     */
    private ScheduledFuture mTimeCountDownScheduledFuture;
    /**
     * Seconds left before a resend is allowed; changed only inside runnables posted to the view,
     * so always on the UI thread.
     */
    private int mTimeLeft;

    ProgressDialogHelper mProgressDialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must run before initRefreshUI, which branches on mCurrentAction; all three rely
        // on findViews having already filled the view fields.
        registerListener();
        initData();
        initRefreshUI();


    }

    @Override
    protected void findViews(View rootView) {
        mIvBack = rootView.findViewById(R.id.title_bar_common_back);
        mTvTitle = rootView.findViewById(R.id.title_bar_common_title);
        mTvRightest = rootView.findViewById(R.id.title_bar_common_right_text);
        mTvOriginalMobileLabel = rootView.findViewById(R.id.tv_mobile_original_label);
        mTvOriginalMobile = rootView.findViewById(R.id.tv_mobile_original);
        mEtInputMobile = rootView.findViewById(R.id.et_input_mobile);
        mEtInputSecureCode = rootView.findViewById(R.id.et_input_secure_code);
        mTvSendSecureCode = rootView.findViewById(R.id.tv_send_secure_code);
        mVLineBottomSecure = rootView.findViewById(R.id.v_bottom_line_secure_code);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void registerListener() {

        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        // Both buttons depend on the mobile field, so each edit refreshes both.
        mEtInputMobile.setInputTextWatcher(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
                refreshSendSecureCodeBtnStatus();
            }
        });

        mEtInputSecureCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }
        });

        mEtInputSecureCode.setOnFocusChangeListener((v, hasFocus) -> ViewHelper.focusOnLine(mVLineBottomSecure, hasFocus));

        mTvSendSecureCode.setOnClickListener(v -> {
            // Typing in the mobile field re-enables this button even mid-countdown, so the click
            // is rejected here while the future is still pending.
            if (isSecureCodeResendTimeCountDowning()) {
                return;
            }

            String mobile = mEtInputMobile.getText();

            // The format is checked locally so an obviously bad number never reaches the network.
            if (!PatternUtils.isPhoneForEdit(mobile)) {
                toast(R.string.input_mobile_format_warn);
                return;
            }

            mProgressDialogHelper.show();
            WalletService.sendMobileSecureCode(mobile, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    mProgressDialogHelper.dismiss();
                    toast(R.string.secure_code_sent_successfully);
                    // The countdown starts only after a successful send, so a failed send can be
                    // retried at once.
                    startTimeCountDown();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    mProgressDialogHelper.dismiss();
                }
            });
        });

        mTvRightest.setOnClickListener(v -> {
            if (WalletBindMobileActivity.Action.INIT == mCurrentAction) {
                verifySecureCode();


            } else if (WalletBindMobileActivity.Action.MODIFY == mCurrentAction) {
                InputPayPasswordDialogFragment fragment = new InputPayPasswordDialogFragment();
                // The two trailing arguments are passed as empty strings for the MODIFY_MOBILE
                // action.
                fragment.setData(InputPayPasswordDialogFragment.Action.MODIFY_MOBILE, "", "");
                fragment.setOnPasswordInputDoneListener(password -> {
                    // The dialog is dismissed before the request so the progress dialog is the
                    // only thing on screen while it runs.
                    fragment.dismiss();
                    modifyMobile(password);
                });
                fragment.show(getChildFragmentManager(), "inputPayPassword");
            }

        });

    }

    private void modifyMobile(String password) {
        mProgressDialogHelper.show();
        // The request carries the new mobile and the typed code, with the pay password passed
        // alongside it.
        WalletService.modifyWalletMobile(password, VerifyWalletMobileSecureCodeRequestJson.newInstance()
                .setMobile(mEtInputMobile.getText()).setCode(mEtInputSecureCode.getText().toString()), new BaseCallBackNetWorkListener() {

            @Override
            public void onSuccess() {
                mProgressDialogHelper.dismiss();
                // toastOver rather than toast because the screen finishes on the next line.
                toastOver(R.string.change_mobile_successfully);
                finish();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                mProgressDialogHelper.dismiss();
            }
        });
    }

    private void verifySecureCode() {
        mProgressDialogHelper.show();
        WalletService.verifyWalletMobileSecureCode(VerifyWalletMobileSecureCodeRequestJson.newInstance()
                .setMobile(mEtInputMobile.getText()).setCode(mEtInputSecureCode.getText().toString()), new BaseNetWorkListener<VerifyWalletMobileSecureCodeResponseJson>() {

            @Override
            public void onSuccess(VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson) {
                // If the fragment is no longer attached, nothing is shown or started; the progress
                // dialog is left as is.
                if (!isAdded()) {
                    return;
                }
                mProgressDialogHelper.dismiss();

                // The captcha key returned by verification is handed to the pay-password screen,
                // and this screen finishes so back navigation skips it.
                Intent intent = WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.INIT,
                        verifyWalletMobileSecureCodeResponseJson.mResult.mCaptchaKey);
                startActivity(intent);
                finish();


            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                mProgressDialogHelper.dismiss();
            }
        });
    }


    /**
     * Example: the label shows "60s" and is dimmed and disabled; each one-second tick decrements
     * and redraws, so after 60 ticks mTimeLeft reaches 0 and the resend text, full alpha and
     * enabled state return. The scheduler thread only posts to the view, keeping mTimeLeft and the
     * widgets on the UI thread.
     */
    final void startTimeCountDown() {
        mTimeLeft = 60;
        mTvSendSecureCode.setText(mTimeLeft + "s");
        mTvSendSecureCode.setAlpha(0.5f);
        mTvSendSecureCode.setEnabled(false);
        // tick once per second on the UI thread until the resend button is unlocked again
        mTimeCountDownScheduledFuture = mTimeCountDownService.scheduleAtFixedRate(() ->
                mTvSendSecureCode.post(() -> {
                    mTimeLeft--;
                    mTvSendSecureCode.setText(mTimeLeft + "s");
                    if (mTimeLeft == 0) {
                        mTvSendSecureCode.setText(R.string.re_send_secure_code);
                        mTvSendSecureCode.setAlpha(1f);
                        mTvSendSecureCode.setEnabled(true);
                        // Cancelling from inside the posted runnable stops further ticks, and
                        // nulling the future clears the countdown flag so the next click can send
                        // again.
                        mTimeCountDownScheduledFuture.cancel(true);
                        mTimeCountDownScheduledFuture = null;
                    }
                }), 1000, 1000, TimeUnit.MILLISECONDS);

    }


    private boolean isSecureCodeResendTimeCountDowning() {
        return mTimeCountDownScheduledFuture != null;
    }

    @Override
    public void onDestroy() {
        // shutdownNow stops the scheduler so no further ticks are posted after destruction; a tick
        // already posted to the view may still run.
        mTimeCountDownService.shutdownNow();
        super.onDestroy();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // When the bundle exists but lacks the key, INIT is assumed.
            mCurrentAction = bundle.getInt(WalletBindMobileActivity.DATA_ACTION, WalletBindMobileActivity.Action.INIT);
        }

    }

    private void initRefreshUI() {


        if (WalletBindMobileActivity.Action.INIT == mCurrentAction) {
            mTvTitle.setText(R.string.bind_mobile);
            mTvOriginalMobileLabel.setVisibility(View.GONE);
            mTvOriginalMobile.setVisibility(View.GONE);

        } else if (WalletBindMobileActivity.Action.MODIFY == mCurrentAction) {
            mTvTitle.setText(R.string.change_mobile);
            // The current number comes from the cached wallet account; if there is none, the
            // original-number text is left as the layout set it while the row is still shown.
            WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
            if (null != walletAccount) {
                mTvOriginalMobile.setText(walletAccount.mMobile);
            }
            mTvOriginalMobileLabel.setVisibility(View.VISIBLE);
            mTvOriginalMobile.setVisibility(View.VISIBLE);
        }

        mTvRightest.setText(R.string.done);
        // Done starts dimmed and disabled; refreshDoneBtnStatus is the only place that enables it,
        // once both fields hold text.
        mTvRightest.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_primary));
        mTvRightest.setAlpha(0.5f);
        mTvRightest.setVisibility(View.VISIBLE);
        mTvRightest.setEnabled(false);


        mEtInputMobile.setHint(R.string.please_input_mobile);
        mEtInputMobile.setInputType(InputType.TYPE_CLASS_PHONE);

    }

    private void refreshDoneBtnStatus() {
        // Both the mobile and the code must be non-empty; format is not checked here, only when
        // sending a code.
        if (StringUtils.isEmpty(mEtInputMobile.getText()) || StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
        } else {
            mTvRightest.setAlpha(1f);
            mTvRightest.setEnabled(true);
        }
    }

    private void refreshSendSecureCodeBtnStatus() {
        // Only emptiness matters here; a non-empty but invalid number still enables the button and
        // is rejected on click.
        if (StringUtils.isEmpty(mEtInputMobile.getText())) {
            mTvSendSecureCode.setAlpha(0.5f);
            mTvSendSecureCode.setEnabled(false);
        } else {
            mTvSendSecureCode.setAlpha(1f);
            mTvSendSecureCode.setEnabled(true);
        }
    }


    /**
     * True when either field has any text, which decides whether leaving needs confirmation.
     */
    private boolean hadInputSth() {
        if (!StringUtils.isEmpty(mEtInputMobile.getText().toString())) {
            return true;
        }
        return !StringUtils.isEmpty(mEtInputSecureCode.getText().toString());
    }


    @Override
    protected boolean onBackPressed() {
        if (hadInputSth()) {
            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
            atworkAlertDialog.setContent(R.string.ask_sure_to_back);
            // The screen finishes only through the bright-button listener; otherwise it stays open
            // with the input intact.
            atworkAlertDialog.setClickBrightColorListener(dialog -> finish()).show();
        } else {
            finish();
        }
        return false;
    }
}
