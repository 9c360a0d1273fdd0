package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

import java.io.File;

/**
 * Files of chat messages on the device.
 */
public class FileHelper {

    public static String getFileSizeStr(long size) {
        return FileUtil.formatFromSize(size);
    }

    /**
     * Where a micro video is downloaded to.
     */
    public static String getMicroNewFilePath(Context context, MicroVideoChatMessage message) {
        String dir = AtWorkDirUtils.getInstance().getFiles(context) + "video" + File.separator;
        FileUtil.createDir(dir);
        return dir + message.deliveryId + ".mp4";
    }

    /**
     * The micro video's file on the device; it exists only once downloaded.
     */
    public static String getMicroExistVideoFilePath(Context context, MicroVideoChatMessage message) {
        return getMicroNewFilePath(context, message);
    }
}
