package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;

/**
 * A chat item showing annotated images: the comment and the image list.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IAnnoImageChatView extends IChatView {
    default TextView commentView() {
        return ((View) this).findViewById(R.id.tv_comment);
    }

    default RecyclerView mediaContentView() {
        return ((View) this).findViewById(R.id.rv_media);
    }

    default View commentAndSomeStatusInfoView() {
        return ((View) this).findViewById(R.id.ll_some_status_info);
    }
}
