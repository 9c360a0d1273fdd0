package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;

/**
 * Pictures of micro video messages.
 */
public class MicroVideoHelper {

    /**
     * The video's cover that the message carries (its thumbnail bytes); null when it carries none.
     */
    public static Bitmap getVideoBitmap(Context context, MicroVideoChatMessage message) {
        byte[] thumbnails = message.thumbnails;
        if (null == thumbnails || 0 == thumbnails.length) {
            return null;
        }
        return BitmapFactory.decodeByteArray(thumbnails, 0, thumbnails.length);
    }
}
