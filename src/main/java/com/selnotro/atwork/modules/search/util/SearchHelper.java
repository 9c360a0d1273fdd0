package com.selnotro.atwork.modules.search.util;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.w6s.W6sKt;

/**
 * What the search screens share: the tab titles and what a tap on a result opens.
 */
public class SearchHelper {

    public static String getSearchContentTip(SearchContent searchContent) {
        Context context = W6sKt.getCtxApp();
        switch (searchContent) {
            case SEARCH_ALL:
                return context.getString(R.string.all);
            case SEARCH_CONTACT_WITH_BING:
                return context.getString(R.string.sender);
            case SEARCH_BING:
                return context.getString(R.string.search_title_bing);
            case SEARCH_DEVICE:
                return context.getString(R.string.device);
            default:
                return searchContent.name();
        }
    }

    /**
     * Opens the result: a bing or a reply in it opens the bing's detail.
     */
    public static void handleSearchResultCommonClick(Activity activity, String key, ShowListItem item, SearchAction searchAction, SelectToHandleAction selectToHandleAction) {
        if (item instanceof SearchBingItem) {
            activity.startActivity(BingDetailActivity.getIntent(activity, ((SearchBingItem) item).getBingId()));
        }
    }
}
