package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a shared location: the map cover and the place.
 * The defaults find the views of the standard content layouts by id.
 */
public interface ILocationChatView extends IChatView {
    default ImageView coverView() {
        return ((View) this).findViewById(R.id.iv_cover);
    }

    default TextView descView() {
        return ((View) this).findViewById(R.id.tv_desc);
    }
}
