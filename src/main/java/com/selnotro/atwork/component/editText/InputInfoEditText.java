/*
 * Wraps a single-line EditText and a clear button in a horizontal row. A text watcher added here
 * shows the button only while the field holds text and is enabled; tapping the button empties the
 * field, which runs that watcher again and hides the button. Focus requests and focus listeners
 * set on the row go to the inner field.
 */
package com.selnotro.atwork.component.editText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input line with a button that clears it, shown while the line holds text.
 */
public class InputInfoEditText extends LinearLayout {

    private EditText mEtInput;

    private ImageView mIvCancel;

    public InputInfoEditText(Context context) {
        this(context, null);
    }

    public InputInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEtInput = new EditText(context);
        mEtInput.setSingleLine();
        // Width 0 with weight 1 lets the field fill whatever width the clear button does not take.
        addView(mEtInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIvCancel = new ImageView(context);
        mIvCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mIvCancel.setVisibility(GONE);
        mIvCancel.setOnClickListener(v -> mEtInput.setText(""));
        addView(mIvCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled state is read only when the text changes, so disabling the field alone
                // does not hide a button already shown.
                mIvCancel.setVisibility(0 == s.length() || !mEtInput.isEnabled() ? GONE : VISIBLE);
            }
        });
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public ImageView getIvCancel() {
        return mIvCancel;
    }

    public String getText() {
        return mEtInput.getText().toString();
    }

    public void setHint(int resId) {
        mEtInput.setHint(resId);
    }

    public void setInputType(int inputType) {
        mEtInput.setInputType(inputType);
    }

    /**
     * Adds rather than replaces, so the caller's watcher runs beside the one that drives the clear
     * button.
     */
    public void setInputTextWatcher(TextWatcher textWatcher) {
        mEtInput.addTextChangedListener(textWatcher);
    }

    /**
     * Masks the input: inputType is the field's type, variation the password variation of it.
     */
    public void setPasswordInputType(int inputType, int variation) {
        // The two flags are OR-ed, for example InputType.TYPE_CLASS_TEXT with
        // TYPE_TEXT_VARIATION_PASSWORD, and the transformation method then draws each character
        // masked.
        mEtInput.setInputType(inputType | variation);
        mEtInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return mEtInput.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mEtInput.setOnFocusChangeListener(listener);
    }
}
