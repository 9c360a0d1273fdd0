package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing merged messages: the title and the first lines.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IMultipartChatView extends IChatView {
    default TextView titleView() {
        return ((View) this).findViewById(R.id.tv_title);
    }

    default TextView descView() {
        return ((View) this).findViewById(R.id.tv_desc);
    }
}
