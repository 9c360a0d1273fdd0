package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a shared business card.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IBusinessCardChatView extends IChatView {
    default ImageView coverView() {
        return ((View) this).findViewById(R.id.iv_cover);
    }

    default TextView titleView() {
        return ((View) this).findViewById(R.id.tv_title);
    }

    default ImageView genderView() {
        return ((View) this).findViewById(R.id.iv_gender);
    }

    default TextView jobTitleView() {
        return ((View) this).findViewById(R.id.tv_job_title);
    }

    default TextView signatureView() {
        return ((View) this).findViewById(R.id.tv_signature);
    }
}
