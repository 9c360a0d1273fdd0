package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a sticker.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IStickerChatView extends IChatView {
    default ImageView contentView() {
        return ((View) this).findViewById(R.id.iv_content);
    }
}
