package com.selnotro.atwork.utils;

import android.graphics.BitmapFactory;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

public class ImageChatHelper {

    /**
     * Fills the image message's width, height and size from the image file at path.
     */
    public static void setImageMessageInfo(ImageChatMessage imageChatMessage, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageChatMessage.info.width = options.outWidth;
        imageChatMessage.info.height = options.outHeight;
        imageChatMessage.info.size = FileUtil.getSize(path);
    }
}
