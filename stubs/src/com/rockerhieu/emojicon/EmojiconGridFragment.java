// Stand-in for the emojicon library (com.rockerhieu.emojicon, not served by a registry): the click listener of the emoji grid.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onStickerClicked(String categoryId, StickerData stickerData);
    }
}
