package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifChatHelper {

    /**
     * Whether the file is a gif, by its "GIF8" header rather than its name.
     */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        byte[] header = new byte[4];
        try (InputStream inputStream = new FileInputStream(path)) {
            if (inputStream.read(header) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return "GIF8".equals(new String(header));
    }

    /**
     * The gif of a chat message: from its gif file, else from its original when that is a gif;
     * null when the device has neither.
     */
    public static byte[] getChatMsgGifByte(Context context, ChatPostMessage message) {
        String gifPath = ImageShowHelper.getChatMsgGifPath(context, message);
        if (isGif(gifPath)) {
            return FileUtil.readFile(gifPath);
        }
        String path = ImageShowHelper.getChatMsgImgPath(context, message);
        return isGif(path) ? FileUtil.readFile(path) : null;
    }
}
