package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.FileOutputStream;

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

    /**
     * Copies the video into the user's gallery folder, under the given name or else its own. The
     * new path, null on failure.
     */
    public static String saveVideoToGalleryAndGetPath(Context context, String fileName, String path) {
        String newPath = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context)) + (null != fileName ? fileName : FileUtil.getName(path));
        byte[] bytes = FileUtil.readFile(path);
        try (FileOutputStream outputStream = new FileOutputStream(newPath)) {
            outputStream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return newPath;
    }
}
