package com.selnotro.atwork.component.popview;

import android.content.Context;

import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView;

/**
 * A popup list of items; its listener hears which item was tapped.
 */
public class PopUpView extends W6sPopUpView {

    public PopUpView(Context context) {
        super(context);
    }

    public interface PopItemOnClickListener {
        void click(String title, int position);
    }
}
