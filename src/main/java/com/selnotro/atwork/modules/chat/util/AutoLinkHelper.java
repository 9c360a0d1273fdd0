/*
 * Works as one shared instance whose long-click flag is read and cleared by every span it has
 * built, across all messages. getSpannableString scans the text with the platform's web-url
 * pattern, attaches one span per match and turns on link movement for the view only when a match
 * was found.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import java.util.regex.Matcher;

/**
 * Turns the web links in a message's text into coloured, tappable spans that open the web view.
 * A long press on the message sets the long-click flag, so the tap ending it opens no link.
 */
public class AutoLinkHelper {

    private static final AutoLinkHelper sInstance = new AutoLinkHelper();

    /**
     * Shared by all spans of all messages; a tap clears it, so only the first link tap after it
     * was set is swallowed.
     */
    private boolean mLongClick = false;

    public static AutoLinkHelper getInstance() {
        return sInstance;
    }

    public void setLongClick(boolean longClick) {
        mLongClick = longClick;
    }

    public SpannableString getSpannableString(Context context, String sessionId, ChatPostMessage chatPostMessage, TextView textView, String text, int linkColor) {
        // A null text yields an empty span string with no links.
        SpannableString spannableString = new SpannableString(null == text ? "" : text);
        Matcher matcher = Patterns.WEB_URL.matcher(spannableString);
        boolean hasLink = false;
        while (matcher.find()) {
            hasLink = true;
            final String url = matcher.group();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mLongClick) {
                        mLongClick = false;
                        return;
                    }
                    String fullUrl = url.contains("://") ? url : "http://" + url;
                    Intent intent = WebViewActivity.getIntent(context, WebViewControlAction.newAction().setUrl(fullUrl));
                    // Needed because context may not be an activity, and starting an activity from
                    // a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Draws every link in the given colour and without the default underline.
                    textPaint.setColor(linkColor);
                    textPaint.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hasLink) {
            // ClickableSpan taps reach onClick only through LinkMovementMethod; text without links
            // leaves the view's movement method as it was.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spannableString;
    }
}
