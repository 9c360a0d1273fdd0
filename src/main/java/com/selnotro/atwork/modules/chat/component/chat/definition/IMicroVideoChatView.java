package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a micro video by its cover.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IMicroVideoChatView extends IChatView {
    default ImageView coverView() {
        return ((View) this).findViewById(R.id.iv_cover);
    }
}
