/*
 * BaseAdapter base adding resetStatus, a hook that does nothing unless overridden.
 */
package com.selnotro.theme.adapter;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractBaseAdapter extends BaseAdapter {

    public void resetStatus(ViewGroup item) {
    }
}
