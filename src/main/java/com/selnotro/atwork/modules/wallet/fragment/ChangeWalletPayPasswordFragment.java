/*
 * A screen that changes the wallet pay password using three numeric password fields: the current
 * password, the new one and a repeat of the new one. Each text change re-checks the title-bar Save
 * button, which stays disabled until all three fields hold text. Tapping Save validates the input
 * locally and then calls updatePayPassword. That method sends the old and new passwords through
 * WalletService, closes the screen on success, and passes failures to ErrorHandleUtil. Back closes
 * the screen at once if all fields are empty, and otherwise asks before discarding.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

public class ChangeWalletPayPasswordFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * The title bar's right-hand text, used here as the Save button.
     */
    private TextView mTvRightest;

    private InputInfoEditText mEtInputOriginalPassword;
    private InputInfoEditText mEtInputPassword;
    private InputInfoEditText mEtInputPasswordAgain;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_change_pay_password, container, false);
    }

    /**
     * Listeners and the initial UI are set up after the super call. Both use the view fields that
     * findViews assigns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        initRefreshUI();
    }

    @Override
    protected void findViews(View view) {

        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mTvRightest = view.findViewById(R.id.title_bar_common_right_text);

        mEtInputOriginalPassword = view.findViewById(R.id.et_input_original_password);
        mEtInputPassword = view.findViewById(R.id.et_input_password);
        mEtInputPasswordAgain = view.findViewById(R.id.et_input_password_again);

    }



    private void registerListener() {
        mIvBack.setOnClickListener((v) -> onBackPressed());

        // All three fields use the same kind of watcher. Any edit, including clearing a field,
        // re-runs refreshDoneBtnStatus, so Save is enabled only while every field has text.
        mEtInputOriginalPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mEtInputPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mEtInputPasswordAgain.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The checks run in order and stop at the first one that fails: the two new entries must
        // match, must be exactly 6 characters, and must differ from the old password. For example,
        // old "123456" with new and repeat both "123456" passes the first two checks and stops at
        // the third.
        mTvRightest.setOnClickListener((v) -> {

            if (!mEtInputPassword.getText().equalsIgnoreCase(mEtInputPasswordAgain.getText())) {
                toast(R.string.new_pwd_input_different);
                return;
            }

            if (6 != mEtInputPasswordAgain.getText().length()) {
                toast(R.string.please_set_6_digit_password_tip);
                return;
            }

            if (mEtInputPasswordAgain.getText().equals(mEtInputOriginalPassword.getText())) {

                AtworkToast.showToast(getString(R.string.new_pwd_and_old_pwd_are_not_the_same));

                return;
            }

            updatePayPassword();
        });

    }




    /**
     * All three fields get the same masked numeric input type. The final refreshDoneBtnStatus call
     * sets Save's starting state from whatever the fields hold at this point.
     */
    private void initRefreshUI() {

        mTvTitle.setText(R.string.modify_pay_password);
        mTvRightest.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_primary));
        mTvRightest.setVisibility(View.VISIBLE);
        mTvRightest.setText(getString(R.string.save));


        mEtInputOriginalPassword.setPasswordInputType(
                (InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER),
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        );
        mEtInputPassword.setPasswordInputType(
                (InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER),
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        );
        mEtInputPasswordAgain.setPasswordInputType(
                (InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER),
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        );

        refreshDoneBtnStatus();


    }


    /**
     * The new password is read from the repeat field. The Save handler has already compared it
     * with the first new-password field. The progress dialog is dismissed on both the success and
     * the failure path, so it cannot stay on screen after the callback.
     */
    private void updatePayPassword() {

        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
        progressDialogHelper.show();

        ModifyPayPasswordRequestJson requestJson = ModifyPayPasswordRequestJson.newInstance()
                .setOriginalPassword(mEtInputOriginalPassword.getText())
                .setNewPassword(mEtInputPasswordAgain.getText());


        WalletService.modifyPayPassword(requestJson, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                progressDialogHelper.dismiss();

                toast(R.string.modify_pay_pwd_successfully);
                // The screen closes only after the server confirms the change. On failure the user
                // stays here with their input kept.
                finish();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                progressDialogHelper.dismiss();
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletModifyPwd, errorCode, errorMsg);
            }
        });


    }

    /**
     * Switches a field between masked numeric and plain numeric input and swaps the eye icon to
     * match. The check is an exact comparison with the masked type, so any other input type is
     * treated as visible and becomes masked. The cursor is moved to the end after each switch.
     */
    private void handlePwdEditTextStatus(EditText editText, ImageView v) {
        if ((InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER) == editText.getInputType()) {
            v.setImageResource(R.mipmap.icon_open_eye);

            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            //光标移到末尾
            editText.setSelection(editText.getText().length());

        } else {
            v.setImageResource(R.mipmap.icon_close_eye);
            editText.setInputType(
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_NUMBER
            );

            //光标移到末尾
            editText.setSelection(editText.getText().length());

        }
    }

    /**
     * Save is half transparent and disabled as soon as any field is empty. It returns to full
     * opacity and is enabled only when none of the three checks returns early.
     */
    private void refreshDoneBtnStatus() {
        if (StringUtils.isEmpty(mEtInputOriginalPassword.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(mEtInputPassword.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(mEtInputPasswordAgain.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }

        mTvRightest.setAlpha(1f);
        mTvRightest.setEnabled(true);
    }

    /**
     * Returns false on both paths. A non-empty form shows a confirm dialog, and the screen closes
     * only if the user taps the bright button.
     */
    @Override
    protected boolean onBackPressed() {
        if(isInputNothing()) {
            finish();

        } else {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_giveup_modify_pwd)
                    .setClickBrightColorListener(aai -> finish())
                    .show();
        }

        return false;
    }

    /**
     * True only when all three fields are empty. A single character in any one field triggers the
     * discard prompt.
     */
    private boolean isInputNothing() {
        return StringUtils.isEmpty(mEtInputOriginalPassword.getText()) &&
                StringUtils.isEmpty(mEtInputPassword.getText()) &&
                StringUtils.isEmpty(mEtInputPasswordAgain.getText());
    }
}
