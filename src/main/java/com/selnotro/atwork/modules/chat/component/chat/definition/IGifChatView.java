package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a gif: the image and the tag shown until it plays.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IGifChatView extends IChatView {
    default ImageView contentView() {
        return ((View) this).findViewById(R.id.iv_content);
    }

    default ImageView gifTagView() {
        return ((View) this).findViewById(R.id.iv_gif_tag);
    }
}
