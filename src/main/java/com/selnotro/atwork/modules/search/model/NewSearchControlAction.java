package com.selnotro.atwork.modules.search.model;

import com.selnotro.atwork.modules.group.module.SelectToHandleAction;

/**
 * How a search screen handles its results: the tap action, and what a selection is handed to
 * (none by default).
 */
public class NewSearchControlAction {

    private SearchAction mSearchAction = SearchAction.DEFAULT;

    private SelectToHandleAction mSelectToHandleAction;

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    public SelectToHandleAction getSelectToHandleAction() {
        return mSelectToHandleAction;
    }
}
