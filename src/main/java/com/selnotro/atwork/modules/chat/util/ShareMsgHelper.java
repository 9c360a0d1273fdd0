package com.selnotro.atwork.modules.chat.util;

import android.app.AlertDialog;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.utils.TimeViewUtil;

/**
 * Opens what a shared message points to.
 */
public class ShareMsgHelper {

    /**
     * The shared link's page.
     */
    public static void jumpLinkShare(Context context, ShareChatMessage shareChatMessage) {
        openArticle(context, shareChatMessage.getContent());
    }

    /**
     * The page of the organisation the invitation is for.
     */
    public static void jumpOrgInvite(Context context, ShareChatMessage shareChatMessage) {
        ArticleItem articleItem = shareChatMessage.getContent();
        openUrl(context, articleItem.url, articleItem.mOrgName);
    }

    /**
     * The shared schedule: its name, time, place and description.
     */
    public static void jumpScheduleShare(Context context, ShareChatMessage shareChatMessage) {
        ScheduleItem scheduleItem = shareChatMessage.mScheduleItem;
        if (null == scheduleItem) {
            return;
        }
        String time = TimeViewUtil.getShowTime(context, scheduleItem.beginTime, scheduleItem.endTime);
        new AlertDialog.Builder(context)
                .setTitle(scheduleItem.name)
                .setMessage(time + "\n" + (null == scheduleItem.location ? "" : scheduleItem.location + "\n") + (null == scheduleItem.description ? "" : scheduleItem.description))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void openArticle(Context context, ArticleItem articleItem) {
        openUrl(context, articleItem.url, articleItem.title);
    }

    private static void openUrl(Context context, String url, String title) {
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setTitle(title);
        context.startActivity(WebViewActivity.getIntent(context, action));
    }
}
