/*
 * Decodes, encodes and summarises an app article message whose body holds a list of ArticleItem,
 * using ChatPostMessage's envelope and body readers.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One or more articles pushed by an app, each with title, summary, cover and link.
 */
public class ArticleChatMessage extends ChatPostMessage {

    public static final String ARTICLES = "articles";

    @Expose
    public List<ArticleItem> articles = new ArrayList<>();

    public static ArticleChatMessage getArticleChatMessageFromJson(Map<String, Object> jsonMap) {
        ArticleChatMessage articleChatMessage = new ArticleChatMessage();
        articleChatMessage.initPostTypeMessageValue(jsonMap);
        // The body map is required: initChatTypeMessageValue skips a null map, but the articles
        // lookup below dereferences it.
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        articleChatMessage.initChatTypeMessageValue(bodyMap);
        articleChatMessage.mBodyType = BodyType.Article;
        Object articles = bodyMap.get(ARTICLES);
        // A missing or non-list value leaves the list empty; each item is turned into JSON and
        // back to become a typed ArticleItem.
        if (articles instanceof List) {
            for (Object item : (List) articles) {
                articleChatMessage.articles.add(JsonUtil.fromJson(JsonUtil.toJson(item), ArticleItem.class));
            }
        }
        return articleChatMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ARTICLE;
    }

    @Override
    public String getSessionShowTitle() {
        // With no articles, or an untitled first article, only the label shows; otherwise the
        // first title follows it.
        if (articles.isEmpty() || null == articles.get(0).title) {
            return "[图文]";
        }
        return "[图文]" + articles.get(0).title;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        // ArticleItem objects go into the map as they are, unlike the decoded maps read in
        // getArticleChatMessageFromJson.
        body.put(ARTICLES, articles);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        // Only the first article's title is searchable.
        return articles.isEmpty() ? null : articles.get(0).title;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }
}
