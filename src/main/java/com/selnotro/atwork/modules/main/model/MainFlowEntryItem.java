/*
 * A mutable meeting entry with fluent setters that each return the same instance, so calls can be
 * chained after newInstance() in any order.
 */
package com.selnotro.atwork.modules.main.model;

import com.w6s.base.BasicApplication;

public class MainFlowEntryItem {

    public MainFlowEntryAction mainFlowEntryAction;

    public String title;

    /**
     * The image ids and iconfont all start at -1 and keep that value unless their setter is
     * called.
     */
    public int resBottomId = -1;

    public int resTopId = -1;

    public int iconfont = -1;

    public static MainFlowEntryItem newInstance() {
        return new MainFlowEntryItem();
    }

    /**
     * Despite its parameter name, this stores the action in mainFlowEntryAction.
     */
    public MainFlowEntryItem setMainFabBottomAction(MainFlowEntryAction mainFabBottomAction) {
        this.mainFlowEntryAction = mainFabBottomAction;
        return this;
    }

    /**
     * Looks up the string resource with the given id through BasicApplication, then stores the
     * text through the String overload.
     */
    public MainFlowEntryItem setTitle(int title) {
        return setTitle(BasicApplication.getResourceString(title));
    }


    public MainFlowEntryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public MainFlowEntryItem setResBottomId(int resBottomId) {
        this.resBottomId = resBottomId;
        return this;
    }

    public MainFlowEntryItem setResTopId(int resTopId) {
        this.resTopId = resTopId;
        return this;
    }

    public MainFlowEntryItem setIconfont(int iconfont) {
        this.iconfont = iconfont;
        return this;
    }
}
