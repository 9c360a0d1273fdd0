/*
 * Static, stateless search logic: maps each SearchContent to its tab label and turns a tap on a
 * result into the screen it opens. The label lookup takes its context from getCtxApp, so callers
 * pass none.
 */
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
import com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.utils.K9MailHelper;
import com.w6s.W6sKt;

/**
 * What the search screens share: the tab titles and what a tap on a result opens.
 */
public class SearchHelper {

    public static String getSearchContentTip(SearchContent searchContent) {
        Context context = W6sKt.getCtxApp();
        // SEARCH_DEPARTMENT and SEARCH_MESSAGES have no case of their own, so they fall to the
        // default and show their constant name, e.g. "SEARCH_MESSAGES".
        switch (searchContent) {
            case SEARCH_ALL:
                return context.getString(R.string.all);
            case SEARCH_CONTACT_WITH_BING:
                return context.getString(R.string.sender);
            case SEARCH_BING:
                return context.getString(R.string.search_title_bing);
            case SEARCH_DEVICE:
                return context.getString(R.string.device);
            case SEARCH_USER:
                return context.getString(R.string.search_title_user);
            case SEARCH_DISCUSSION:
                return context.getString(R.string.search_title_group);
            case SEARCH_APP:
                return context.getString(R.string.search_title_app);
            default:
                return searchContent.name();
        }
    }

    /**
     * Opens the result: a bing or a reply in it opens the bing's detail, the mail app the mail, an app its mobile entry page.
     */
    public static void handleSearchResultCommonClick(Activity activity, String key, ShowListItem item, SearchAction searchAction, SelectToHandleAction selectToHandleAction) {
        // Checks run in order and only the first match acts: a bing item, then the app whose id
        // matches the email app's, then any other app with at least one bundle. Any other item, or
        // a non-email app with no bundles, opens nothing.
        if (item instanceof SearchBingItem) {
            activity.startActivity(BingDetailActivity.getIntent(activity, ((SearchBingItem) item).getBingId()));
        } else if (item instanceof App && K9MailHelper.getEmailApp(activity).mAppId.equals(((App) item).mAppId)) {
            new OpenEmailRouteAction().action(activity);
        } else if (item instanceof App && !((App) item).mBundles.isEmpty()) {
            // Only the first bundle is used; the page url is that bundle's endpoint stored under
            // the "MOBILE" key, with the item's title as the page title.
            WebViewControlAction action = WebViewControlAction.newAction().setUrl(((App) item).mBundles.get(0).mAccessEndPoints.get("MOBILE")).setTitle(item.getTitle());
            activity.startActivity(WebViewActivity.getIntent(activity, action));
        }
    }
}
