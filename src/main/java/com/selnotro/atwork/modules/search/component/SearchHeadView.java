/*
 * Builds the search box from its layout inside this LinearLayout and wires the clear icon to empty
 * the text field. Both constructors inflate straight away, so the getters return the field and
 * icon as soon as the view exists.
 */
package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;

/**
 * A search box with a clear icon.
 */
public class SearchHeadView extends LinearLayout {

    private EditText mEditTextSearch;

    private ImageView mImageViewClearSearch;

    public SearchHeadView(Context context) {
        super(context);
        initView();
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views here, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.component_search_head, this);
        mEditTextSearch = findViewById(R.id.et_search_head);
        mImageViewClearSearch = findViewById(R.id.iv_search_head_clear);
        mImageViewClearSearch.setOnClickListener(v -> mEditTextSearch.setText(""));
    }

    /**
     * Keeps the box from taking the focus (and the keyboard) when the screen opens; a tap on it
     * makes it focusable again.
     */
    public void clearFocusableInTouchMode() {
        mEditTextSearch.setFocusableInTouchMode(false);
        // This replaces any click listener set earlier on the field, and the field stays focusable
        // after the first tap.
        mEditTextSearch.setOnClickListener(v -> {
            mEditTextSearch.setFocusableInTouchMode(true);
            mEditTextSearch.requestFocus();
        });
    }

    public void setHint(int resId) {
        mEditTextSearch.setHint(resId);
    }

    public EditText getEditTextSearch() {
        return mEditTextSearch;
    }

    public ImageView getImageViewClearSearch() {
        return mImageViewClearSearch;
    }
}
