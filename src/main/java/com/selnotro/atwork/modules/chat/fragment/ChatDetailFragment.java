package com.selnotro.atwork.modules.chat.fragment;

import android.view.View;

import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;

/**
 * The chat screen. Only what callers use so far: the extra key of the pin broadcast
 * ("PIN_MESSAGE_RECEIVED") and closing its soft keyboard.
 */
public class ChatDetailFragment extends BackHandledFragment {

    public static final String DATA_NEW_PIN_MESSAGE = "DATA_NEW_PIN_MESSAGE";

    @Override
    protected void findViews(View view) {
    }

    public void hideInput() {
        if (null != mActivity) {
            AtworkUtil.hideInput(mActivity);
        }
    }
}
