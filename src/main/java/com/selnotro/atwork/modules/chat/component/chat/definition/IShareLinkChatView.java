package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a shared link: title, summary and cover.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IShareLinkChatView extends IChatView {
    default TextView titleView() {
        return ((View) this).findViewById(R.id.tv_title);
    }

    default TextView summaryView() {
        return ((View) this).findViewById(R.id.tv_summary);
    }

    default ImageView coverView() {
        return ((View) this).findViewById(R.id.iv_cover);
    }
}
