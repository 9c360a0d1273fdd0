/*
 * Shows the first article of an app-pushed article message on the received side, filling the
 * title, summary and cover of the share link layout, and a tap opens that same article through
 * ShareMsgHelper. No presenter is assigned in the constructor. refreshContent fills the views
 * itself by id.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * An article pushed by an app: title, summary and cover; a tap opens it.
 */
public class SingleImageArticleItemView extends LeftBasicUserChatItemView {

    public SingleImageArticleItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_share_link);
    }

    @Override
    protected void refreshContent(ChatPostMessage message) {
        // Only the first article is used. An empty articles list makes get(0) throw, and a message
        // of another type fails the cast.
        ArticleItem articleItem = ((ArticleChatMessage) message).articles.get(0);
        ((TextView) findViewById(R.id.tv_title)).setText(articleItem.title);
        ((TextView) findViewById(R.id.tv_summary)).setText(articleItem.summary);
        // The cover address is worked out by ArticleItemHelper from the article item, and the
        // image cache loads it into iv_cover.
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(articleItem), (ImageView) findViewById(R.id.iv_cover), null);
    }

    @Override
    protected void onContentClick() {
        // This uses index 0, the same article that refreshContent showed, so the text on screen
        // and the article opened match.
        ShareMsgHelper.openArticle(getContext(), ((ArticleChatMessage) getMessage()).articles.get(0));
    }
}
