package com.selnotro.atwork.modules.chat.util;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * Helpers for the article (link) shared in a message.
 */
public class ArticleItemHelper {

    /**
     * The cover as a url: a full url stays, a media id becomes its media center url.
     */
    public static String getCoverUrl(ArticleItem articleItem) {
        if (null == articleItem || TextUtils.isEmpty(articleItem.mCoverUrl)) {
            return null;
        }
        if (articleItem.mCoverUrl.startsWith("http://") || articleItem.mCoverUrl.startsWith("https://")) {
            return articleItem.mCoverUrl;
        }
        return ImageCacheHelper.getMediaUrl(articleItem.mCoverUrl);
    }
}
