package com.selnotro.atwork.utils;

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
}
