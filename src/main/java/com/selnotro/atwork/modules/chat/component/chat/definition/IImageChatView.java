package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;

/**
 * A chat item showing an image message.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IImageChatView extends IChatView {
    default ImageView contentView() {
        return ((View) this).findViewById(R.id.iv_content);
    }
}
