package com.selnotro.atwork.modules.search.util;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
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
     * Opens the result: a bing or a reply in it opens the bing's detail, an app its mobile entry page.
     */
    public static void handleSearchResultCommonClick(Activity activity, String key, ShowListItem item, SearchAction searchAction, SelectToHandleAction selectToHandleAction) {
        if (item instanceof SearchBingItem) {
            activity.startActivity(BingDetailActivity.getIntent(activity, ((SearchBingItem) item).getBingId()));
        } else if (item instanceof App && !((App) item).mBundles.isEmpty()) {
            WebViewControlAction action = WebViewControlAction.newAction().setUrl(((App) item).mBundles.get(0).mAccessEndPoints.get("MOBILE")).setTitle(item.getTitle());
            activity.startActivity(WebViewActivity.getIntent(activity, action));
        }
    }
}
