package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.utils.FileUtil;

/**
 * Files of chat messages on the device.
 */
public class FileHelper {

    public static String getFileSizeStr(long size) {
        return FileUtil.formatFromSize(size);
    }
}
