package com.selnotro.atwork.modules.chat.component.chat.definition;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A chat item showing a voice message: its bubble, the voice mark and the duration.
 * The defaults find the views of the standard content layouts by id.
 */
public interface IVoiceChatView extends IChatView {
    default FrameLayout voiceBgFlView() {
        return ((View) this).findViewById(R.id.fl_voice_bg);
    }

    default ImageView voiceView() {
        return ((View) this).findViewById(R.id.iv_voice);
    }

    default TextView durationView() {
        return ((View) this).findViewById(R.id.tv_duration);
    }
}
