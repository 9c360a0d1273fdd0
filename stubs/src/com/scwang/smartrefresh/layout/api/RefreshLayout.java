// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the refresh layout as its listener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh that a pull started. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after the delay, in milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
