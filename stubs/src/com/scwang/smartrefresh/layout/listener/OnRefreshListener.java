package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in of the SmartRefreshLayout library (not served): told of a pull down.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
