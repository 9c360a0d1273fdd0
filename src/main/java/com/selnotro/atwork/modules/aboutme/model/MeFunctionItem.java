package com.selnotro.atwork.modules.aboutme.model;

import android.content.Context;

/**
 * A row of the "me" page: what it opens and its title.
 */
public class MeFunctionItem {

    public ListItemType mListItemType;

    public int mTitleRes;

    public MeFunctionItem(ListItemType listItemType, int titleRes) {
        mListItemType = listItemType;
        mTitleRes = titleRes;
    }

    public String getTitle(Context context) {
        return context.getString(mTitleRes);
    }
}
