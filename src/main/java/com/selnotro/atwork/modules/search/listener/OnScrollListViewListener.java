package com.selnotro.atwork.modules.search.listener;

/**
 * Hears a touch on a result list, to put the keyboard away.
 */
public interface OnScrollListViewListener {

    void onScroll();
}
