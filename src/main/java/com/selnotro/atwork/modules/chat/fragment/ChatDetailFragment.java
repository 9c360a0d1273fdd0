package com.selnotro.atwork.modules.chat.fragment;

import androidx.fragment.app.Fragment;

/**
 * The chat screen; holds so far the extra key of the pin broadcast ("PIN_MESSAGE_RECEIVED").
 */
public class ChatDetailFragment extends Fragment {

    public static final String DATA_NEW_PIN_MESSAGE = "DATA_NEW_PIN_MESSAGE";
}
