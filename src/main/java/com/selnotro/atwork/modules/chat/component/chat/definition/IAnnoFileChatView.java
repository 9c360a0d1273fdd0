package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing an annotated file: the file and the comment on it.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IAnnoFileChatView extends IFileChatView {
    default TextView commentView() {
        return ((View) this).findViewById(R.id.tv_comment);
    }
}
