/*
 * Extends the single-article row: the base class lays out and fills the content view, and a
 * vertical RecyclerView is inserted directly after that content view in the same parent. Each
 * content refresh runs the base refresh first and then gives the adapter the message together with
 * its whole articles list. The adapter starts with an empty list and gets its data only on
 * refresh.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.modules.chat.adapter.MultiImageListAdapter;

import java.util.ArrayList;

/**
 * Several articles pushed by an app at once: the first as a single article, the others listed
 * below it.
 */
public class MultiImageArticleItemView extends SingleImageArticleItemView {

    private final MultiImageListAdapter mAdapter;

    public MultiImageArticleItemView(Context context, Session session) {
        super(context, session);
        RecyclerView rvArticles = new RecyclerView(context);
        rvArticles.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MultiImageListAdapter(context, session, new ArrayList<>());
        rvArticles.setAdapter(mAdapter);
        View content = findViewById(R.id.fl_chat_content);
        ViewGroup column = (ViewGroup) content.getParent();
        // The list is inserted at the content's index plus one in the content's parent, so it sits
        // right after the content. For example, content at index 2 puts the list at index 3 and
        // shifts later children down by one.
        column.addView(rvArticles, column.indexOfChild(content) + 1);
    }

    @Override
    protected void refreshContent(ChatPostMessage message) {
        super.refreshContent(message);
        mAdapter.updateList((ArticleChatMessage) message, ((ArticleChatMessage) message).articles);
    }
}
