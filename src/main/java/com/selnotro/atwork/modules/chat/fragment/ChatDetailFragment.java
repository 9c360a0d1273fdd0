package com.selnotro.atwork.modules.chat.fragment;

import android.view.View;

import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;

/**
 * The chat screen. Only what callers use so far: closing its soft keyboard.
 */
public class ChatDetailFragment extends BackHandledFragment {

    @Override
    protected void findViews(View view) {
    }

    public void hideInput() {
        if (null != mActivity) {
            AtworkUtil.hideInput(mActivity);
        }
    }
}
