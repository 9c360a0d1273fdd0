package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in of the SmartRefreshLayout library (not served): a layout that refreshes on a pull down.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh(int delayed);
}
