/*
 * Inflates the link layout once, and each refreshView fills it with the given article's title,
 * summary and cover. The click listener reads the stored article only when tapped. So a tap opens
 * the article set by the last refresh.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * One of the further articles of a multi-article message: its title and cover; a tap opens it.
 */
public class ImageArticleItemView extends LinearLayout {

    private ArticleItem mArticleItem;

    public ImageArticleItemView(Context context, Session session) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_content_share_link, this);
        setOnClickListener(v -> ShareMsgHelper.openArticle(getContext(), mArticleItem));
    }

    public void refreshView(ArticleChatMessage articleChatMessage, ArticleItem articleItem) {
        mArticleItem = articleItem;
        ((TextView) findViewById(R.id.tv_title)).setText(articleItem.title);
        ((TextView) findViewById(R.id.tv_summary)).setText(articleItem.summary);
        // The cover address comes from ArticleItemHelper and is loaded through the image cache
        // into iv_cover.
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(articleItem), (ImageView) findViewById(R.id.iv_cover), null);
    }
}
