/*
 * Builds a vertical file row by inflating the file layout into this LinearLayout and appending a
 * plain status TextView under it. Each refresh creates a fresh presenter around this view and
 * passes it the message, so that presenter fills the inflated file views.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter;

/**
 * A file line as a file message shows it (type cover, name, size), over a line for its status.
 */
public class ChatFileItemView extends LinearLayout implements IFileChatView {

    /**
     * The field is public so callers can set the status text. It is added last, so it sits below
     * the inflated file layout.
     */
    public TextView tvFileStatus;

    public ChatFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_content_file, this);
        tvFileStatus = new TextView(context);
        addView(tvFileStatus);
    }

    public void refreshFileItem(FileTransferChatMessage message) {
        // A new presenter is built on every call and then dropped, so this method keeps no
        // presenter state between refreshes.
        new FileChatViewRefreshUIPresenter(this).refreshItemView(message);
    }
}
