/*
 * Lets the user set a six-digit wallet pay password in one of two modes taken from the fragment
 * arguments. INIT sends the new password with a captcha key supplied by the caller. FIND also
 * collects a mobile number and an SMS code and sends them along with the password. onViewCreated
 * wires the listeners, reads the mode, then shapes the layout for it, and every text change
 * re-checks whether the Done text in the title bar is enabled. Requesting a code starts a
 * 60-second countdown driven by a single-thread scheduler whose ticks are posted back to the UI
 * thread.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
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

public class WalletForcedSetPayPasswordFragment extends BackHandledFragment {

    /**
     * title
     */
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightest;

    /**
     * input
     */
    private InputInfoEditText mEtInputPassword;
    private InputInfoEditText mEtInputPasswordAgain;
    private InputInfoEditText mEtInputMobile;
    private EditText mEtInputSecureCode;
    private View mVLineBottomSecureCode;
    private TextView mTvSendSecureCode;

    /**
     * layout need to manipulate
     */
    private RelativeLayout mRlInputSecureCode;

    /**
     * Compared against WalletForcedSetPayPasswordActivity.Action INIT and FIND. Without arguments
     * it keeps the int default of 0, so it then matches a mode only if one of those constants is
     * 0.
     */
    private int mCurrentAction;
    /**
     * Captcha key read from the arguments and sent only with the INIT request; it is null when the
     * caller passes none.
     */
    private String mCaptureCode;

    /**
     * One thread is enough because it only schedules countdown ticks; it is shut down in
     * onDestroy.
     */
    private ScheduledExecutorService mTimeCountDownService = Executors.newScheduledThreadPool(1);
    /**
     * Non-null exactly while a countdown is running, so it doubles as the "counting down" flag
     * checked before sending another code.
     */
    private ScheduledFuture mTimeCountDownScheduledFuture;
    /**
     * Seconds remaining, written only inside the runnable posted to the TextView, so every change
     * happens on the UI thread.
     */
    private int mTimeLeft;

    ProgressDialogHelper mProgressDialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forced_set_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initRefreshUI branches on mCurrentAction, which initData sets, so
        // initData must run first.
        registerListener();
        initData();
        initRefreshUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow stops the scheduler, so no further ticks are scheduled after the fragment is
        // destroyed.
        mTimeCountDownService.shutdownNow();
    }

    @Override
    protected void findViews(View view) {
        /**
         * title
         */
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mTvRightest = view.findViewById(R.id.title_bar_common_right_text);

        /**
         * input
         */
        mEtInputPassword = view.findViewById(R.id.et_input_password);
        mEtInputPasswordAgain = view.findViewById(R.id.et_input_password_again);
        mEtInputMobile = view.findViewById(R.id.et_input_mobile);
        mRlInputSecureCode = view.findViewById(R.id.rl_input_secure_code);
        mEtInputSecureCode = view.findViewById(R.id.et_input_secure_code);
        mVLineBottomSecureCode = view.findViewById(R.id.v_line_bottom_secure_code);
        mTvSendSecureCode = view.findViewById(R.id.tv_send_secure_code);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void registerListener() {

        mIvBack.setOnClickListener(clickView -> onBackPressed());

        // Done first requires both password fields to match case-insensitively, then requires
        // exactly 6 characters. For example, "12345" in both fields passes the match check but
        // shows the 6-digit tip. Only then is the request for the current mode sent; a mode that
        // is neither INIT nor FIND sends nothing.
        mTvRightest.setOnClickListener(view -> {
            if (!mEtInputPassword.getText().equalsIgnoreCase(mEtInputPasswordAgain.getText())) {
                toast(R.string.new_pwd_input_different);
                return;

            } else if (6 != mEtInputPasswordAgain.getText().length()) {
                toast(R.string.please_set_6_digit_password_tip);
                return;
            }

            if (WalletForcedSetPayPasswordActivity.Action.INIT == mCurrentAction) {
                initSetPayPassword();
            } else if (WalletForcedSetPayPasswordActivity.Action.FIND == mCurrentAction) {
                forcedSetPayPassword();
            }
        });

        /**
         * input
         */


        mEtInputPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputPasswordAgain.setInputTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The mobile number affects both buttons: Done in FIND mode and the send-code button.
        mEtInputMobile.setInputTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
                refreshSendSecureCodeBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mEtInputSecureCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                refreshDoneBtnStatus();
            }
        });

        // Highlights the line under the code field while the field has focus.
        mEtInputSecureCode.setOnFocusChangeListener((view, hasFocus) -> ViewHelper.focusOnLine(mVLineBottomSecureCode, hasFocus));


        mTvSendSecureCode.setOnClickListener(view -> {
            // Ignores taps while a countdown runs, even if editing the mobile field re-enabled the
            // button through refreshSendSecureCodeBtnStatus.
            if (isSecureCodeResendTimeCountDowning()) {
                return;
            }

            String mobile = mEtInputMobile.getText();

            // The format is only checked here, on tap; the button itself is enabled for any
            // non-empty mobile.
            if (!PatternUtils.isPhoneForEdit(mobile)) {
                toast(R.string.input_mobile_format_warn);
                return;
            }

            mProgressDialogHelper.show();
            // The countdown starts only on success. On failure the dialog is dismissed without a
            // countdown, so the user can tap again at once.
            WalletService.sendMobileSecureCode(mobile, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    mProgressDialogHelper.dismiss();
                    toast(R.string.secure_code_sent_successfully);
                    startTimeCountDown();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    mProgressDialogHelper.dismiss();
                }
            });

        });
    }

    /**
     * True from startTimeCountDown until the tick that brings mTimeLeft to zero.
     */
    private boolean isSecureCodeResendTimeCountDowning() {
        return null != mTimeCountDownScheduledFuture;
    }

    /**
     * Sets 60 seconds and dims and disables the button. After a 1000 ms delay, a tick fires every
     * 1000 ms and posts to the UI thread to decrement and show the value ("59s", "58s", and so
     * on). On the tick that reaches 0, the "0s" text is replaced at once by the resend label and
     * the button is restored.
     */
    final void startTimeCountDown() {
        mTimeLeft = 60;

        mTvSendSecureCode.setText(mTimeLeft + "s");
        mTvSendSecureCode.setAlpha(.5f);
        mTvSendSecureCode.setEnabled(false);

        mTimeCountDownScheduledFuture = mTimeCountDownService.scheduleAtFixedRate(
                () -> mTvSendSecureCode.post(() -> {
                    mTimeLeft--;

                    mTvSendSecureCode.setText(mTimeLeft + "s");

                    if (0 == mTimeLeft) {
                        mTvSendSecureCode.setText(R.string.re_send_secure_code);
                        mTvSendSecureCode.setAlpha(1f);
                        mTvSendSecureCode.setEnabled(true);

                        // Cancelling from inside the tick stops later ticks. Nulling the future
                        // makes isSecureCodeResendTimeCountDowning return false, so a new code can
                        // be requested.
                        mTimeCountDownScheduledFuture.cancel(true);
                        mTimeCountDownScheduledFuture = null;
                    }

                }), 1000, 1000, TimeUnit.MILLISECONDS);

    }


    /**
     * Toggles number masking. Only an input type exactly equal to number plus password variation
     * counts as masked and switches to plain digits with the open-eye icon. Any other type becomes
     * masked with the closed-eye icon. In both cases the cursor is moved to the end of the text.
     */
    private void handlePwdEditTextStatus(EditText editText, ImageView imageView) {
        if ((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) == editText.getInputType()) {
            imageView.setImageResource(R.mipmap.icon_open_eye);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setSelection(editText.getText().length());
        } else {
            imageView.setImageResource(R.mipmap.icon_close_eye);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
        }
    }


    /**
     * INIT path: sends the captcha key and the second password field. Success toasts and finishes
     * the screen; failure is reported under the WalletSetInfo module.
     */
    private void initSetPayPassword() {
        mProgressDialogHelper.show();
        WalletService.initSetPayPassword(ForcedSetPayPasswordRequestJson.newInstance()
                        .setCaptchaKey(mCaptureCode)
                        .setNewPassword(mEtInputPasswordAgain.getText()),
                new BaseCallBackNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        mProgressDialogHelper.dismiss();
                        toast(R.string.setting_success);
                        finish();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        mProgressDialogHelper.dismiss();
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                    }
                });
    }

    private void forcedSetPayPassword() {
        mProgressDialogHelper.show();

        // The mobile and the SMS code are wrapped into one verification object that travels with
        // the new password in a single call.
        VerifyWalletMobileSecureCodeRequestJson verifyCodeRequestJson =
                VerifyWalletMobileSecureCodeRequestJson.newInstance()
                    .setMobile(mEtInputMobile.getText())
                    .setCode(mEtInputSecureCode.getText().toString());

        WalletService.forcedSetPayPassword(mEtInputPasswordAgain.getText(), verifyCodeRequestJson, new BaseCallBackNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        mProgressDialogHelper.dismiss();
                        toast(R.string.setting_success);
                        finish();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        mProgressDialogHelper.dismiss();
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                    }
                });

    }

    /**
     * With no arguments, mode and captcha key keep their defaults. With arguments but no action
     * key, the mode falls back to INIT.
     */
    private void initData() {
        Bundle arguments = getArguments();

        if (null != arguments) {
            mCurrentAction = arguments.getInt(WalletForcedSetPayPasswordActivity.DATA_ACTION, WalletForcedSetPayPasswordActivity.Action.INIT);
            mCaptureCode = arguments.getString(WalletForcedSetPayPasswordActivity.DATA_CAPTURE_CODE);
        }
    }

    private void initRefreshUI() {

        // INIT hides the mobile and code rows because its request carries neither.
        if (WalletForcedSetPayPasswordActivity.Action.INIT == mCurrentAction) {
            mTvTitle.setText(R.string.set_pay_password);
            mEtInputMobile.setVisibility(View.GONE);
            mRlInputSecureCode.setVisibility(View.GONE);

        } else if (WalletForcedSetPayPasswordActivity.Action.FIND == mCurrentAction) {
            mTvTitle.setText(R.string.find_pay_password);

            WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
            // If the stored wallet account has a mobile, FIND fills it in and locks it, hides its
            // clear icon, and moves focus straight to the code field. Otherwise the user types the
            // number.
            if (null != walletAccount && !StringUtils.isEmpty(walletAccount.mMobile)) {
                mEtInputMobile.getEtInput().setText(walletAccount.mMobile);
                mEtInputMobile.getEtInput().setEnabled(false);
                mEtInputMobile.getIvCancel().setVisibility(View.GONE);
                mEtInputSecureCode.requestFocus();
            }
            mEtInputMobile.setVisibility(View.VISIBLE);
            mRlInputSecureCode.setVisibility(View.VISIBLE);
        }


        mTvRightest.setText(R.string.done);
        mTvRightest.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_primary));
        mTvRightest.setVisibility(View.VISIBLE);

        // Both password fields use a masked numeric keyboard; the mobile field uses the phone
        // keyboard.
        mEtInputPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPasswordAgain.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputMobile.setInputType(InputType.TYPE_CLASS_PHONE);

        // The watchers only fire on later edits, so the initial Done state is set here; with empty
        // passwords it starts disabled.
        refreshDoneBtnStatus();

    }

    /**
     * Enabled for any non-empty mobile; the format is validated only when tapped.
     */
    private void refreshSendSecureCodeBtnStatus() {
        if (!StringUtils.isEmpty(mEtInputMobile.getText())) {

            mTvSendSecureCode.setAlpha(1f);
            mTvSendSecureCode.setEnabled(true);
        } else {
            mTvSendSecureCode.setAlpha(.5f);
            mTvSendSecureCode.setEnabled(false);
        }
    }

    /**
     * Done is enabled only when both password fields are non-empty and, in FIND mode, the mobile
     * and code are non-empty too. The first empty field dims Done to 0.5 and returns. Matching and
     * length are checked later, on click.
     */
    private void refreshDoneBtnStatus() {
        if (StringUtils.isEmpty(mEtInputPassword.getText())) {
            mTvRightest.setAlpha(.5f);
            mTvRightest.setEnabled(false);
            return;
        }


        if (StringUtils.isEmpty(mEtInputPasswordAgain.getText())) {
            mTvRightest.setAlpha(.5f);
            mTvRightest.setEnabled(false);
            return;
        }

        if (WalletForcedSetPayPasswordActivity.Action.FIND == mCurrentAction) {

            if (StringUtils.isEmpty(mEtInputMobile.getText())) {
                mTvRightest.setAlpha(.5f);
                mTvRightest.setEnabled(false);
                return;
            }

            if (StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
                mTvRightest.setAlpha(.5f);
                mTvRightest.setEnabled(false);
                return;
            }

        }

        mTvRightest.setAlpha(1f);
        mTvRightest.setEnabled(true);
    }

    /**
     * True if the code or either password field has text. The mobile field is not checked, so a
     * prefilled number alone does not trigger the confirmation.
     */
    private boolean hadInputSth() {


        if (!StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
            return true;
        }

        if (!StringUtils.isEmpty(mEtInputPassword.getText())) {
            return true;
        }

        if (!StringUtils.isEmpty(mEtInputPasswordAgain.getText())) {
            return true;
        }

        return false;
    }


    @Override
    protected boolean onBackPressed() {
        if (hadInputSth()) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_sure_to_back)
                    .setClickBrightColorListener(aai -> finish())
                    .show();
        } else {
            finish();
        }

        return false;
    }
}
