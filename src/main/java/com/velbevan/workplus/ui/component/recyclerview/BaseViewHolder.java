/*
 * Wraps the shared view holder under this package's name and adds nothing to it.
 */
package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

public class BaseViewHolder extends com.selnotro.atwork.component.recyclerview.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
