package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a text message.
 * The defaults find the views of the standard content layouts by id.
 */
public interface ITextChatView extends IChatView {
    default TextView contentView() {
        return ((View) this).findViewById(R.id.tv_content);
    }
}
