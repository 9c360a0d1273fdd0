package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a file: its name, type cover and size.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IFileChatView extends IChatView {
    default TextView titleView() {
        return ((View) this).findViewById(R.id.tv_title);
    }

    default ImageView coverView() {
        return ((View) this).findViewById(R.id.iv_cover);
    }

    default TextView sizeView() {
        return ((View) this).findViewById(R.id.tv_size);
    }
}
