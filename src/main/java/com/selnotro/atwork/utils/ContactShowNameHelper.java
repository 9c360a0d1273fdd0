/*
 * Turns a user id into a display name, either returned directly or written into a TextView later.
 * The view path first tags the view with the user id and may show an empty holder. It then looks
 * the name up on the thread pool and posts it back to the main thread. There the text is written
 * only if the tag still matches, so a recycled view keeps its newest user. A missing name falls
 * back to the id, a title holder works as a format pattern, and a highlight color marks the name
 * inside the text.
 */
package com.selnotro.atwork.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.w6s.W6sKt;

/**
 * Shows users by their readable names, looked up in the cache, the db or the server.
 */
public class ContactShowNameHelper {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static String getReadableNameSync(SetReadableNameParams params) {
        return format(params, queryName(params));
    }

    public static void setReadableNames(SetReadableNameParams params) {
        setReadableHcbmNames(params, null);
    }

    /** as setReadableNames, with the suffix appended after the holder */
    public static void setReadableHcbmNames(final SetReadableNameParams params, final String suffix) {
        final TextView textView = params.mTextView;
        // The tag is set before any text, so a later call for the same view wins over this one.
        textView.setTag(params.mUserId);
        if (params.mLoadingHolder) {
            // The holder shows with an empty name, so there is nothing to highlight yet.
            show(params, "", suffix);
        }
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String name = queryName(params);
            sMainHandler.post(() -> {
                // A result for a view rebound to another user meanwhile is dropped.
                if (TextUtils.equals(params.mUserId, (String) textView.getTag())) {
                    show(params, name, suffix);
                }
            });
        });
    }

    private static String queryName(SetReadableNameParams params) {
        User user = UserManager.getInstance().queryUserInSyncByUserId(W6sKt.getCtxApp(), params.mUserId, params.mDomainId);
        if (null == user || TextUtils.isEmpty(user.getShowName())) {
            // With no user or no show name, the id itself is shown; a null or empty id gives "".
            return StringUtils.isEmpty(params.mUserId) ? "" : params.mUserId;
        }
        return user.getShowName();
    }

    private static String format(SetReadableNameParams params, String name) {
        if (TextUtils.isEmpty(params.mTitleHolder)) {
            return name;
        }
        // The holder is a String.format pattern; for example, holder "%s (admin)" with name "u1"
        // gives "u1 (admin)".
        return String.format(params.mTitleHolder, name);
    }

    private static void show(SetReadableNameParams params, String name, String suffix) {
        String text = format(params, name) + (null == suffix ? "" : suffix);
        // The span covers the first occurrence of the name; in "u1 (admin)", "u1" spans 0 to 2. A
        // highlight color of 0 or an absent name leaves plain text.
        int start = TextUtils.isEmpty(name) ? -1 : text.indexOf(name);
        if (0 == params.mHighlightColor || -1 == start) {
            params.mTextView.setText(text);
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(SkinThemeResource.getColor(params.mTextView.getContext(), params.mHighlightColor)), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        params.mTextView.setText(spannableString);
    }
}
