package com.selnotro.atwork.infrastructure.utils.file;

import com.selnotro.atwork.infrastructure.utils.FileUtil;

/**
 * Reading files whole.
 */
public class FileStreamHelper {

    /**
     * The file's bytes, empty when it can't be read.
     */
    public static byte[] readFile(String path) {
        byte[] bytes = FileUtil.isExist(path) ? FileUtil.readFile(path) : null;
        return null == bytes ? new byte[0] : bytes;
    }
}
