/*
 * A numeric password field capped at six characters that hands its text to a listener each time
 * the text reaches exactly six. The listener may be set after construction, and text completed
 * before then is not reported.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The 6-digit pay password box; the listener gets the password once the sixth digit is typed.
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int PASSWORD_LENGTH = 6;

    private OnPasswordInputDoneListener mOnPasswordInputDoneListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // This replaces every filter set earlier, including one from an XML maxLength, so the cap
        // set here is the only one.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves six characters reports again, such as deleting and
                // retyping the last digit. A longer paste is first cut to six by the filter and
                // also reports.
                if (PASSWORD_LENGTH == s.length() && null != mOnPasswordInputDoneListener) {
                    mOnPasswordInputDoneListener.onPasswordInputDone(s.toString());
                }
            }
        });
    }

    public void setOnPasswordInputDoneListener(OnPasswordInputDoneListener onPasswordInputDoneListener) {
        mOnPasswordInputDoneListener = onPasswordInputDoneListener;
    }

    public interface OnPasswordInputDoneListener {
        void onPasswordInputDone(String password);
    }
}
